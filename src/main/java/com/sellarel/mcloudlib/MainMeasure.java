/*
 * Drives a device measurement screen. The constructor wires a DeviceManager, a DeviceConnector
 * built on it and a callback. onCreate initialises the manager, views, popup, database and
 * listeners. handleMessage then reacts to message codes: it starts or stops the connector, updates
 * search and connection status, and appends received data to a log text shown in logView. Most
 * buttons start disabled and are enabled by a connected status (arg1 1012). Teardown is split:
 * finish() closes the database and stops and releases the manager, while onDestroy releases the
 * singletons and stops the manager only when the activity is not finishing.
 */
package com.sellarel.mcloudlib;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalravik.database.DatabaseOperator;
import com.dalravik.util.AppUtils;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.util.ByteUtils;
import com.sellarel.mcloud.background.util.LogFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 简化的测量应用
 */
public class MainMeasure extends BaseActivity   {
    
    /**
     * Static, so it is shared by every instance; each onCreate replaces it and finish() closes it.
     */
    static DatabaseOperator database = null;
    Context         context = null;     
    TextView titleView;
    TextView         logView;
    TextView         statusView;
    private TextView         countView;
    private ScrollView       logScroll;
    SearchPopup         popupWindow;
    private ScrollView       resultScroll;
    EditText        inputEdit;
   
    private Button          startButton;
    private Button          sendButton;
    private Button          resetButton;
    private Button          queryButton; 
    private Button          stopButton; 
    private Button          saveButton; 
    private Button          connectButton;
    private Button          exitButton;
    private Button          clearButton;
  
    DeviceManager   	measureHelper = null;
    /**
     * Both counters are zeroed by the reset menu item.
     */
    private int sessionCount = 0;
    private int searchCount = 0;
    private PopupListener popupListener;
    
    private boolean exitOnDestroy = false;
    DeviceConnector         bleHelper = null;
    /**
     * Accumulates every line shown in logView; each update appends to it and re-sets the whole
     * text, and clearDisplay empties it.
     */
    String                  logText = "";
    /**
     * Set true on a search error or disconnect, and cleared at the start of every status message
     * (what 512).
     */
    boolean                 searchError = false;
    private LogFile 		logFile = new LogFile();
    Recorder       recorder;


	/**
	 * Raised by the reset menu item and lowered again by clearDisplay.
	 */
	boolean         clearRequested = false;
	/**
	 * When true, a connected status stops the manager right after connecting.
	 */
	boolean         autoStart = false;
	MeasureCallback         callback;
	/**
	 * Position of the manager's current device name in the device dialog list, used as the
	 * preselected choice.
	 */
	int                     searchIndex = 0;
	
    /**
     * The helpers are built here, before onCreate, so the connector receives the same manager that
     * the activity uses.
     */
    public MainMeasure()
    {
    	measureHelper = new DeviceManager(this);
    	bleHelper = new DeviceConnector(this, measureHelper);
    	callback = new MainMeasureCallback(this);                  
    }
	
	/**
	 * Looks up every view, then disables the device buttons. It then wraps a fixed six-byte
	 * payload with buildFrame, which gives a 14-byte frame, and logs the formatted bytes and the
	 * elapsed time.
	 */
	private void initViews()
    {
		titleView = (TextView)findViewById(R.id.title);
        logView = (TextView)findViewById(R.id.txt_log);
        statusView = (TextView)findViewById(R.id.txt_status);
        countView = (TextView)findViewById(R.id.txt_count);
        logScroll = (ScrollView)findViewById(R.id.scroll_log);
        resultScroll = (ScrollView)findViewById(R.id.scroll_result);
        inputEdit = (EditText)findViewById(R.id.edit_input);
        startButton = (Button)findViewById(R.id.btn_start);
        sendButton = (Button)findViewById(R.id.btn_send);
        resetButton = (Button)findViewById(R.id.btn_reset);
        queryButton = (Button)findViewById(R.id.btn_query);
        stopButton = (Button)findViewById(R.id.btn_stop);
        saveButton = (Button)findViewById(R.id.btn_save);
        connectButton = (Button)findViewById(R.id.btn_connect);
        exitButton = (Button)findViewById(R.id.btn_exit);
        clearButton = (Button)findViewById(R.id.btn_clear);
        
        disableButtons();
        byte[] src = new byte[6];
        src[0] = (byte)0xf9;
        src[2] = (byte)0xb2;
        src[3] = (byte)0x01;
        src[4] = (byte)0x04;
        byte[] result = buildFrame(src);
        String text = ByteUtils.format(result);
        Log.v("MainMeasure", "result = " + text);
        logElapsedTime();
    }
	
	/**
	 * Exit and clear are left out, so those two stay usable before any connection; start is
	 * included.
	 */
	private void disableButtons()
	{
		Button[] buttons = new Button[] {startButton, sendButton, resetButton, queryButton, 
				stopButton, saveButton, connectButton};
		for(Button button : buttons)
		{
           button.setEnabled(false);	
		}		
	}
	
	/**
	 * startButton is not in this list, so a connection leaves it disabled.
	 */
	private void enableButtons()
	{
		Button[] buttons = new Button[] {sendButton, resetButton, queryButton, 
				stopButton, saveButton, connectButton};
		for(Button button : buttons)
		{
           button.setEnabled(true);	
		}		
	}

	/**
	 * One click listener instance serves every button and both text views; only reset and the
	 * title also react to long clicks.
	 */
	private void bindListeners()
	{
		ButtonClickListener clickListener = new ButtonClickListener(this);
		LongClickListener longClickListener = new LongClickListener(this);
		startButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        resetButton.setOnLongClickListener(longClickListener);
        queryButton.setOnClickListener(clickListener);
        stopButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        connectButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        statusView.setOnClickListener(clickListener);
        titleView.setOnClickListener(clickListener);
        titleView.setOnLongClickListener(longClickListener);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initViews must run after setContentView, and bindListeners after initViews, because the
        // listeners are attached to the views found there.
        setContentView(R.layout.activity_main);
        SessionManager.getInstance();
        String directory = Environment.getExternalStorageDirectory().getPath();
        logFile.setPath(directory + "/urine_emc_result.txt");
        context = this;        
        measureHelper.init();
        initViews();
        initPopup();
        database = new DatabaseOperator(context);
        bindListeners();
        SessionManager.getInstance().init();
    	ResourceManager.getInstance().init();
    }

	/**
	 * Empties the title, log and count views and the stored log text, and lowers clearRequested.
	 */
	final void clearDisplay() 
	{
		titleView.setText("");
		logView.setText("");
		countView.setText("");
		clearRequested = false;
		logText = "";
	}

	/**
	 * Closes the database and stops and releases the manager after the base finish, so onDestroy
	 * can skip repeating the release.
	 */
	@Override
	public void finish() 
	{
		super.finish();
		closeDatabase();
		measureHelper.stop();
		measureHelper.release();
	}

  
    private void closeDatabase()
    {
    	database.close();
    }
 		

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
        SessionManager.getInstance().release();
    	ResourceManager.getInstance().release();
    	// finish() has released the device; a destroy without it, as on rotation, releases it here.
    	if(!isFinishing())
    	{
    		measureHelper.stop();
    		measureHelper.release();
    	}
    	// After teardown the whole process is ended, not only this activity.
    	if(exitOnDestroy)
    	{
    		android.os.Process.killProcess(android.os.Process.myPid());
    	}
    }	 
    
    /**
     * Builds the popup and its listener only once; later calls keep the existing window.
     */
    private void initPopup()
    {
    	if(popupWindow == null)
    	{
        	popupListener = new PopupListenerImpl(this);
        	popupWindow = new SearchPopup(this, popupListener, null);
    	}
    }
    
    /**
     * Skipped while the activity is finishing, so no window is shown over a closing screen.
     */
    final void showPopup(String content, int parentId)
    {
    	if(!isFinishing())
		{
			popupWindow.setContent(content);
			popupWindow.showAtLocation(findViewById(parentId), Gravity.CENTER, 0, 0);
			popupWindow.setFocusable(true);
		}
    }
    
    /**
     * Shows a single-choice device list with the manager's current name preselected. searchIndex
     * falls back to 0 when the name is not listed or is null. An empty name matches the first
     * empty entry, index 5.
     */
    final void showDeviceDialog()
    {
    	final String[] data = new String[]{"mCloud-P", "mCloud-O", "mCloud-S", 
    			"mCloud-ET", "mCloud-FH", "", "mCloud-UR", "",
    			 "mCloud-T", "mCloud-W", ""};
    	String name = measureHelper.getDeviceName();
    	searchIndex = 0;
    	for(int i=0; i<data.length; i++)
    	{
    		if(data[i].equals(name))
    		{
    			searchIndex = i;
    			break;
    		}
    	}
    	new AlertDialog.Builder(this).setTitle("")
		.setIcon(R.drawable.ic_action_connect)
		.setPositiveButton("", new DeviceSelectListener(this, data))
		.setSingleChoiceItems(data, searchIndex, new DeviceChoiceListener(this))
		.setNegativeButton("", new CancelListener(this)).create().show();
    }
    
    private String currentTimeString()
    {
    	SimpleDateFormat sdf    = new SimpleDateFormat("");
    	
    	return sdf.format(new Date(System.currentTimeMillis()));
    }
    
    // Six digits taken from a shuffled 0-9 sequence
    private int generateRandomCode()
    {
    	int[] array = new int[10];
    	for(int i=0; i<10; i++)
    		array[i] = i;
    	int randvalue;
    	int i, temp;
    	Random rand = new Random();    	
    	// Fisher–Yates shuffle: each pass swaps a random index below i with index i-1, so the
    	// array stays a permutation of 0–9 and the digits never repeat.
    	for(i = 10; i > 1; i--)
    	{
    		randvalue = rand.nextInt(i);
    		temp = array[randvalue];
    		array[randvalue] = array[i-1];
    		array[i-1] = temp;
    	}
    	
    	int result = 0;
    	// Folds the first six digits into a decimal number. For example 3,0,7,1,5,2 gives 307152,
    	// while a leading 0 yields only five digits, e.g. 0,4,1,… gives 41….
    	for(i = 0; i<6; i++)
    	{
    		result = 10 * result + array[i];
    	}
    	
    	return result;
    }
    
    /**
     * Writes the result to a new file in external storage: a header of device brand, model, system
     * info and app info, followed by the result text. A null result does nothing, and unmounted
     * storage only shows a message. An IOException ends the method with no message.
     */
    private void saveResult(String result)
    {
    	try
    	{
    		if(result != null)
    		{
    			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    			{
    			
    				// The name joins the time string and the random code, e.g.
    				// "<time>-307152.txt"; the random part keeps files saved within the same time
    				// value apart.
    				String filename = currentTimeString() + "-" + String.valueOf(generateRandomCode()) + ".txt";
    				File sdcard = Environment.getExternalStorageDirectory();
    				File dir = new File(sdcard, "");
    				if(!dir.exists())
    					dir.mkdirs();
    				File file = new File(dir, filename);    	
	       
    				FileOutputStream stream = new FileOutputStream(file);
    				String headString = "";
    				headString += AppUtils.getDeviceBrand() + " " + AppUtils.getDeviceModel() + "\n" + AppUtils.getSystemInfo();
    				headString += AppUtils.getAppInfo(this);
    				headString += "";
    				stream.write(headString.getBytes());
    				stream.write(result.getBytes());
    				stream.close();
    				AppUtils.showMessage(this, "");
    			}
    			else
    			{
    				AppUtils.showMessage(this, "");
    			}
    		}
     	}
    	catch (IOException ex)
    	{}
    }
    
    // Frame layout: 0x02, payload length + 3 (two bytes), header c0 31 00, payload, XOR checksum, 0x03
    public byte[] buildFrame(byte[] array)
    {
    	byte[] result = new byte[array.length + 8];
		result[0] = 0x02;
		// The length field counts the three header bytes plus the payload, high byte first. A
		// six-byte payload gives 00 09, and the whole frame is 6 + 8 = 14 bytes.
		result[1] = (byte)((array.length + 3) / 256);
		result[2] = (byte)((array.length + 3) % 256);		
		result[3] = (byte)0xc0;
		result[4] = (byte)0x31;
		result[5] = (byte)0x00;
		byte temp = 0x00;
		for(int j = 0; j < array.length; j++)
		{
			result[6 + j] = array[j];
			temp ^= array[j];
		}			
		// The checksum covers the header and payload but not the start or length bytes. The header
		// alone gives c0^31^00 = f1, which is then XORed with the payload's running XOR.
		result[array.length + 6] = (byte)(result[3] ^ result[4] ^ result[5] ^ temp);
		result[array.length + 7] = 0x03;
		return result;
    }

    	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.option_menu, menu);
        return true;
    }

	/**
	 * The reset item only raises clearRequested and zeroes the counters; the views themselves are
	 * emptied by clearDisplay. The show item displays system info in the popup, centred on the log
	 * view.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
		int id = menuitem.getItemId();
		switch(id)
		{
		case R.id.menu_show:
			showPopup("" + AppUtils.getSystemInfo(), R.id.txt_log);
			break;
		case R.id.menu_reset:
			clearRequested = true;
	    	sessionCount = 0;
	    	searchCount = 0;
			break;
		}
        return true;
    } 

    /**
     * Sends messages back to this activity; handleMessage uses it to post message 2564 ten seconds
     * after starting the connector.
     */
    Handler messageHandler = new MessageHandler(this);
     
	@Override
	public void handleMessage(Message msg) 
	{
		// what selects the group: 256 and 258 start and stop the connector, 512 carries a status
		// code in arg1, and 514 carries data with its kind in arg1.
		switch (msg.what)
		{
            case 256:
            	bleHelper.start();
           	    messageHandler.sendEmptyMessageDelayed(2564, 10000);
            	break;
			case 258:
				bleHelper.stop();
				break;
			case 512:
			{				
				searchError = false;
				// The raw arg1 code is shown first and stays only when no case below replaces it.
				statusView.setText(msg.arg1 + "");
				switch(msg.arg1)
				{
				case 1002:
					statusView.setText("searching...");
					break;
				case 1005:
					statusView.setText("search finished ");
					// With no device name set, a finished search logs the names found and advances
					// the search type 0 → 1 → 2, restarting the search at each step; at type 2 it
					// stops searching.
					if("".equals(measureHelper.getDeviceName()))
					{
					    String[] names = measureHelper.getDeviceNames();
					    String nameString = "";
					    for(String name : names)
					    {
					       nameString += name + "\r\n";
					    }
						switch(BFactory.getSearchType())
						{
						case 0:
							logText += "" + nameString;
							measureHelper.stop();
					        BFactory.setSearchType(1);
				            measureHelper.startSearch();
				            break;
						case 1:
							logText += "" + nameString;
					    	measureHelper.stop();
					        BFactory.setSearchType(2);
					        measureHelper.startSearch();
						    break;
						}
				        logView.setText(logText);
					}
					break;
				case 1006:
					searchError = true;
					statusView.setText("search error..");
					break;
				case 1011:
					statusView.setText("... connecting...");
					break;
				case 1012:
				{
					if("".equals(measureHelper.getDeviceName()))
					{						
					    // The low four bits of arg2 pick the measure type, e.g. arg2 0x14 gives 4.
					    int measureType = msg.arg2 & 0x0f;
					    logText += "";
					    switch(measureType)
                        {
	                    case 4:
	                    	logText += "mCloud_EarTemperature\r\n";
	                    	logView.setText(logText);
		                    break;
	                    case 5:
		                   	logText += "mCloud_BloodSugar\r\n";
		                   	logView.setText(logText);
		                    break;
	                    }
					}
					// A connection resets the search type to 0, so a later search starts again at
					// its first stage.
					BFactory.setSearchType(0);
					statusView.setText("connected");
					enableButtons();
					Log.v("MainMeasure", "connect succeed...");  
					if(autoStart == true)
					{
						measureHelper.stop();
					}
				}
					break;
				case 1013:
					statusView.setText("connect failed...");
					Log.v("MainMeasure", "connect failed...");
					break;
				case 1007:
				case 1014:
				{
					// A dropped connection (1007 or 1014) also raises searchError and shows an
					// alert dialog.
					searchError = true;
					statusView.setText("disconnected...");
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("");
					builder.setMessage("\u8fde\u63a5\u65ad\u5f00,\u8bf7\u68c0\u67e5\u8bbe\u5907\u662f\u5426\u6b63\u5e38\u5de5\u4f5c,\u4e0d\u8981\u79bb\u8bbe\u5907\u592a\u8fdc");
					builder.show();
				}
                	break;
                }
				break;
			}
            case 514:
			    String content = "";
                // Kind 2 re-enables send and writes a timestamped copy of the bytes to logFile;
                // kind 3 only re-enables send.
                switch(msg.arg1)
                {
                case 2:			                	
                	sendButton.setEnabled(true);
                	if(msg.obj instanceof byte[])
                	{
                		byte[] data = (byte[])msg.obj;
                		String date = new Date(System.currentTimeMillis()).toLocaleString();
            			String strResult = new String(data);
            			logFile.write(date + "\t" + strResult);
                	}
                	break;
                case 3:
                	 sendButton.setEnabled(true);
                	break;          
                case 4:
                	if(msg.obj instanceof byte[])
                	{
                		byte[] data = (byte[])msg.obj;
                		String  strResult = new String(data);
                	}
                	break;
                }
                // Byte payloads are logged in brackets. A String payload is followed by arg2 in
                // brackets and an explanation for -2 or -1, e.g. "ACK" with -1 gives "ACK[-1]Not
                // receiving data".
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
                logText += content + "\r\n";
                logView.setText(logText);
                break;
		}
	}
	
	/**
	 * Logs the milliseconds elapsed since a fixed instant, along with that instant as a Date.
	 */
	private void logElapsedTime()
	{
			long    gap = 1432014652000L;
			Log.v("MainMeasure", "gap =" + (System.currentTimeMillis() - gap) + "date = " + new Date(gap));
	}
}
