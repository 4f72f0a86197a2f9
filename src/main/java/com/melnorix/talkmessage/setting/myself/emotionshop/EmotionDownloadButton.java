/*
 * A compound button whose int status decides which of its child views are visible and how they are
 * colored. The constructor inflates the layout into itself, looks up the children, and applies
 * status 256. setStatus stores the value and reconfigures the children for 256, 257, 259, 153 or
 * 260, leaving the views untouched for any other value. advanceStatus steps 256 to 257 and 257 to
 * 259, then returns the resulting status so the caller can store it. setPro can replace the
 * progress bar from outside, after which setProgress and the visibility changes act on the
 * replacement.
 */
package com.melnorix.talkmessage.setting.myself.emotionshop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnorix.talkmessage.R;

public class EmotionDownloadButton extends RelativeLayout {
	
	private TextView titleText;
	private TextView downloadingText;
	private TextView badgeText;
	private TextView actionText;
	private TextView sizeText;
	private ProgressBar progressBar;
	private TextView extraText;
	/**
	 * Holds the value last passed to setStatus, including values that setStatus has no case for.
	 */
	private int status;

	public EmotionDownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.emotionshop_download_btn_layout, this, true);
		sizeText=(TextView)findViewById(R.id.sizeText);
		titleText=(TextView)findViewById(R.id.titleText);
		downloadingText=(TextView)findViewById(R.id.downloadingText);
		actionText=(TextView)findViewById(R.id.actionText);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		badgeText=(TextView)findViewById(R.id.badgeText);
		extraText=(TextView)findViewById(R.id.extraText) ;
		setStatus(256);
	}
	
	public ProgressBar getProgressBar(){
		return progressBar;
	}
	
	/**
	 * Indeterminate mode is cleared first so the given value shows, even after a caller has
	 * switched the bar to indeterminate.
	 */
	public void setProgress(int progress){
		progressBar.setIndeterminate(false);
		progressBar.setProgress(progress);
	}
	
	public int getStatus(){
		return status;
	}
	
	public void setStatus(int status){
		this.status=status;
		switch (status) {
		case 256:
			//初始状态
			this.setBackgroundResource(0);
			sizeText.setVisibility(View.VISIBLE);
			downloadingText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			actionText.setVisibility(View.GONE);
			extraText.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			badgeText.setVisibility(View.GONE);
			break;
		case 257:
			this.setBackgroundResource(0);
			downloadingText.setTextColor(Color.parseColor("#00b1f8"));
			titleText.setVisibility(View.GONE);
			sizeText.setVisibility(View.GONE);
			downloadingText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			actionText.setVisibility(View.GONE);
			extraText.setVisibility(View.GONE);
			badgeText.setVisibility(View.GONE);
			break;
		case 259:
			this.setBackgroundResource(0);
			// Entering 259 resets progress to 0 before the bar becomes visible, so each new
			// download starts from empty.
			this.setProgress(0);
			titleText.setVisibility(View.GONE);
			sizeText.setVisibility(View.GONE);
			downloadingText.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			actionText.setVisibility(View.VISIBLE);
			actionText.setTextColor(Color.parseColor("#00b1f8"));
			badgeText.setVisibility(View.GONE);
			extraText.setVisibility(View.GONE);
			break;
		case 153:
			this.setBackgroundResource(0);
			titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.share_text_color));
			titleText.setVisibility(View.VISIBLE);
			sizeText.setVisibility(View.GONE);
			downloadingText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			actionText.setVisibility(View.VISIBLE);
			actionText.setText(R.string.share_emotion_status);
			extraText.setVisibility(View.GONE);
			badgeText.setVisibility(View.GONE);
			break;
		case 260:
			this.setBackgroundResource(0);
			sizeText.setVisibility(View.GONE);
			downloadingText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			actionText.setVisibility(View.VISIBLE);
			actionText.setText(R.string.emotion_shop_use_status);
			actionText.setTextColor(Color.parseColor("#ffD00000"));
			extraText.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			badgeText.setVisibility(View.GONE);
			// Only this case recolors sizeText, and no other case sets the color back, so the new
			// color remains after later status changes.
			sizeText.setTextColor(Color.parseColor("#b2b3ad"));
			break;
		}
	}
	
	public int advanceStatus(){
		// Only 256 and 257 advance. From 259, 153, 260 or any other value, the status stays as it
		// is and is returned unchanged.
		switch (status) {
		case 256:
			setStatus(257);
			break;
		case 257:
			setStatus(259);
			break;
		}
		return status;
	}

	/**
	 * Replaces the bar used by setProgress, getProgressBar and the visibility changes in
	 * setStatus; the bar found in the constructor is no longer touched afterwards.
	 */
	public void setPro(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
}
