/*
 * Builds a row that shows a name and a dash-grouped phone number from a StringPair, using the
 * pair's first value as the name and its second as the number. A "+count" badge appears when the
 * number equals rootId and sessionCount differs from the current countdown id in SettingsStore.
 * Clicking the row passes the raw number to the ChatPathListener, unless the number equals accId.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.state.SettingsStore;
import app.state.StringPair;
import app.util.collect.StringUtils;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatPathListener;

public class PhoneItem extends RelativeLayout{
	
	private TextView phoneText;
	private TextView titleText;
	private TextView countText;
    private RelativeLayout rootLayout;
    
    ChatPathListener clickHandler;
	
	/**
	 * Numbers starting with 1: "123" gives "1-23", "12345" gives "1-234-5" and "12345678901" gives
	 * "123-4567-8901". Other numbers: "4567" gives "456-7" and "5551234" gives "555-123-4". A lone
	 * "1", and any other number of up to three digits, comes back unchanged.
	 */
	private String formatPhoneNumber(String number){
		if(number.startsWith("1")){
			if(number.length() == 1){
				return number;
			}
			else if(number.length() > 1 && number.length() < 5){
				return number.substring(0, 1)+"-"+number.substring(1, number.length());
			}
			else if(number.length() >= 5 && number.length() < 8){
				return number.substring(0, 1)+"-"+number.substring(1, 4)+"-"+number.substring(4, number.length());
			}
			else if(number.length() >= 8){
				return number.substring(0, 3)+"-"+number.substring(3, 7)+"-"+number.substring(7, number.length());
			}	
		}
		else{
			if(number.length() <= 3){
				return number;
			}
			else if(number.length() > 3 && number.length() < 7){
				return number.substring(0, 3)+"-"+number.substring(3, number.length());
			}
			else if(number.length() >= 7){
				return number.substring(0, 3)+"-"+number.substring(3, 6)+"-"+number.substring(6, number.length());
			}
		}
		return "";
	}

	/**
	 * These constructors inflate nothing and leave the text fields null.
	 */
	public PhoneItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhoneItem(Context context, AttributeSet attrs, int defAttr) {
		super(context, attrs, defAttr);
	}

	public PhoneItem(Context context, final StringPair data, boolean isSessionItem, int sessionCount,
			long rootId, String accId, final ChatPathListener l){
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.phone_item, this);
		rootLayout = (RelativeLayout) view.findViewById(R.id.rlRoot);
		titleText = (TextView)view.findViewById(R.id.user_name);
		countText = (TextView)view.findViewById(R.id.count_layout);
		phoneText = (TextView)view.findViewById(R.id.user_phone);
		titleText.setText(data.getFirst());
		clickHandler = l;
		countText.setTextColor(ContextCompat.getColor(context, R.color.white));
		phoneText.setTextColor(ContextCompat.getColor(context, R.color.white));
		// The badge check compares the raw number text with rootId written as a decimal string,
		// case-sensitively.
		if(StringUtils.equalsCaseSensitive(data.getSecond(), String.valueOf(rootId)) && sessionCount != SettingsStore.getInstance().getCurrentCountdown().getId()){
			countText.setVisibility(View.VISIBLE);
			countText.setText("+" + sessionCount);
		}
		else{
			countText.setVisibility(View.GONE);
		}
		phoneText.setText(formatPhoneNumber(data.getSecond()));
		// An empty accId is swapped for a single space, so an empty number still gets a listener,
		// while a row whose number matches accId gets none.
		if(!StringUtils.equalsCaseSensitive(data.getSecond(), StringUtils.isEmpty(accId)?" ":accId)){
		rootLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickHandler != null)
					clickHandler.onPathSelected(data.getSecond());
			}
		});
		}
	}
}
