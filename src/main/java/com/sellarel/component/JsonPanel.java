/*
 * Vertical panel that renders a JSON array string as a list of sections: each row returned by
 * JsonRow.parse becomes a title TextView, a 2-pixel grey divider and a content TextView, added in
 * that order.
 */
package com.sellarel.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;

public class JsonPanel extends LinearLayout{

	public JsonPanel(Context context) {
		this(context, null);
	}
	
	public JsonPanel(Context context,AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public JsonPanel(Context context,AttributeSet attrs,int style) {
		super(context, attrs, style);
		setupLayout();
	}
	
	private void setupLayout(){
		setOrientation(VERTICAL);
	}
	
	
	public void populate(String data){
		try{
			JSONArray jsonSet = new JSONArray(data);
			
			// Old views are removed only after the string parses as a JSONArray, so invalid input
			// keeps the previous content; any exception is printed and swallowed, possibly after
			// some rows were already added.
			removeAllViews();
			
			for (JsonRow row:JsonRow.parse(jsonSet)){
				TextView head = new TextView(getContext());
				head.setText(row.title);
				head.setPadding(0, 5, 0, 5);
				head.setTextSize(18.0f);
				head.setTextColor(Color.parseColor("#4b4b4b"));
				addView(head);
				
				View line = new View(getContext());
				line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2));
				line.setBackgroundColor(Color.parseColor("#dcdcdc"));
				addView(line);
				
				TextView content = new TextView(getContext());
				content.setText(row.content);
				content.setPadding(0, 5, 0, 5);
				content.setTextSize(16.0f);
				content.setTextColor(Color.parseColor("#5d5d5d"));
				addView(content);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
