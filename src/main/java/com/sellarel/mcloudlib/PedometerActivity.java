/*
 * Shows a step count from a pedometer device. onCreate initialises the DeviceManager, sets its
 * device name and starts a search, and handleMessage reacts to status, connector, result and data
 * messages. Each data message (what 514) appends formatted text to recordLog. If the StepCounter
 * singleton then reports more steps than are shown, countView is updated, so the displayed count
 * only rises. onDestroy stops and releases the manager and zeroes the shared step count so a later
 * session starts from zero.
 */
package com.sellarel.mcloudlib;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.sellarel.mcloud.background.pedometer.StepCounter;

import java.util.Date;

public class PedometerActivity extends BaseActivity {
	
   private TextView         countView; 
   TextView         dataView;
   private TextView         statusView;

   private Button startButton;
   private Button stopButton;
   private Button clearButton;
   private Button saveButton;
   
   /**
    * Created along with the activity; the connector below wraps this same manager.
    */
   DeviceManager   	measureHelper = new DeviceManager(this);
   private DeviceConnector bleHelper = new DeviceConnector(this, measureHelper);
   /**
    * Receives one formatted line for each data message.
    */
   String recordLog = "";
   private boolean autoStart = false;
   private int sessionCount = 0;
   /**
    * Highest step count shown so far; it starts at 0 and only grows.
    */
   private int stepCount = 0;

   private boolean running = true;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_pedometer); 
       initViews();
       measureHelper.init();
       measureHelper.setDeviceName("");
       measureHelper.startSearch();
       initViews();
   }

   @Override
   protected void onDestroy() {
       super.onDestroy();
       measureHelper.stop();
   	   measureHelper.release();
   	   // StepCounter is a singleton that outlives this activity, so its count is cleared here.
   	   StepCounter.getInstance().setStepCount(0);
   }
   
   private void initViews()
   {
	   countView = (TextView)findViewById(R.id.txt_step);
	   dataView = (TextView)findViewById(R.id.txt_data);
       statusView = (TextView)findViewById(R.id.txt_status);
       
       startButton = (Button)findViewById(R.id.btn_start);
       stopButton = (Button)findViewById(R.id.btn_stop);
       clearButton = (Button)findViewById(R.id.btn_clear);
       saveButton = (Button)findViewById(R.id.btn_save);
       
       startButton.setOnClickListener(new StartClickListener(this));
       stopButton.setOnClickListener(new StopClickListener(this));
       clearButton.setOnClickListener(new ClearClickListener(this));
       saveButton.setOnClickListener(new SaveClickListener(this));
       // Shows the stored count, 0 for a new activity.
       countView.setText(stepCount + "");
   }
   

	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.what)
		{
			case 512:
			{
				// The raw arg1 code is shown first and replaced for each known status code.
				statusView.setText(msg.arg1 + "");
				switch(msg.arg1)
				{
				case 1002:
					statusView.setText("searching...");
					break;
				case 1005:
					statusView.setText("search finished ");
					break;
				case 1006:
					statusView.setText("search error..");
					break;
				case 1011:
					statusView.setText("... connecting...");
					break;
				case 1012:
				{
					statusView.setText("connected");
					Log.v("PedometerActivity", "connect succeed...");
					if(autoStart == true)
					{
						measureHelper.stop();
					}
				}
					break;
				case 1013:
					statusView.setText("connect failed...");
					Log.v("PedometerActivity", "connect failed...");
					break;
				case 1007:
				case 1014:
				{
					statusView.setText("disconnected...");
				}
                	break;
                }
				break;
			}
			case 256:
            	bleHelper.start();
            	break;
			case 258:
				bleHelper.stop();
				break;
			// With autoStart the first found device name is connected at once; otherwise the
			// connector is resumed.
			case 513:
				if(autoStart == true)
				{
					String[] names = measureHelper.getDeviceNames();
	            	measureHelper.connect(names[0]);
				}
				else
				{
				   bleHelper.resume();
				}
				break;
            case 514:
			    String content = "";
                switch(msg.arg1)
                {
                case 2:	
                	if(msg.obj instanceof byte[])
                	{
                		byte[] data = (byte[])msg.obj;
                		String date = new Date(System.currentTimeMillis()).toLocaleString();
            			String strResult = new String(data);
                	}
                	break;
                case 4:
                	if(msg.obj instanceof byte[])
                	{
                		byte[] data = (byte[])msg.obj;
                		String  strResult = new String(data);
                	}
                	break;
                }
                // Byte payloads are bracketed. A String payload gets arg2 appended in brackets,
                // with an explanation for -2 or -1.
                if(msg.obj instanceof byte[])
                {
                     String message = "[" + (msg.obj == null ? "" : new String((byte[])msg.obj)) + "]";
                	 content += message;
                     
                }
                else if(msg.obj instanceof String)
                {
                	String message = (String)msg.obj;
            		content += message + "[" + msg.arg2 + "]";
            		if(msg.arg2 == -2)
            		{
            			content += "Check code error";
            		}	   
            		if(msg.arg2 == -1)
            		{
            			content += "Not receiving data";
            		}
                }
                recordLog += content + "\r\n";
                // Only a larger count replaces the shown one: shown 12 with a counter of 15
                // becomes 15, but a counter back at 0 leaves 12.
                if(StepCounter.getInstance().getStepCount() > stepCount)
                {
                	stepCount = StepCounter.getInstance().getStepCount();
                	countView.setText(stepCount + "");
                }
                // Set on every data message, whatever its kind.
                dataView.setText("receivering");
                break;
		}
	}
}
