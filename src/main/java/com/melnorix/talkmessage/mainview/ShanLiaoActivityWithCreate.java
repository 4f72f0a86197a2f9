/*
 * Adds a right-hand navigation button to the back-button activity base, created in onCreate after
 * super.onCreate and wired to the abstract onRightButtonClick through one shared listener. Helpers
 * switch either button from icon to 16dip text, restyle the right one with a background drawable,
 * margins and padding, toggle its visibility, or enable and disable it by attaching or removing
 * that listener. isRightButtonHighlighted, set by styleRightButton, changes which colors
 * setRightButtonTextEnabled uses. Most right-button helpers assume the button already exists, so
 * they belong after onCreate.
 */
package com.melnorix.talkmessage.mainview;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.NavigationBarButton;

public abstract class ShanLiaoActivityWithCreate extends ShanLiaoActivityWithBack {	




	protected NavigationBarButton rightButton;

	/**
	 * Icon resource read by initRightButton; setRightButtonRes replaces it and rebuilds the
	 * button.
	 */
	private int rightButtonRes = 2131230819;

	protected abstract void onRightButtonClick();


	private void initRightButton(){

		// Each call builds a fresh button, dropping any text or styling set on the previous one.
		this.rightButton = new NavigationBarButton(this, rightButtonRes);

		this.bindRightButtonClick();

	}


	
	private void bindRightButtonClick(){

		// The same listener instance is reused so that setRightButtonTextEnabled can reattach it
		// after disabling.
		this.rightButton.setOnClickListener(this.rightClickListener);

		this.setRightMenu(this.rightButton);

	}




	/**
	 * The field initializer runs at construction, before onCreate, so the listener exists when
	 * initRightButton first uses it.
	 */
	View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onRightButtonClick();
		}
	};
	
	
	public NavigationBarButton getRightButton(){
		return this.rightButton;
	}
	
	public void setLeftButtonText(int resid){
		// The left button exists only once a theme style has been applied, and before that this
		// call does nothing.
		if(this.getLeftButton() == null) {
			return;
		}

		this.getLeftButton().getBgImageView().setVisibility(View.GONE);
		this.getLeftButton().getTextView().setVisibility(View.VISIBLE);
		this.getLeftButton().getTextView().setText(getString(resid));
		this.getLeftButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		this.getLeftButton().getTextView().setTextColor(ContextCompat.getColor(this, 2131099964));

		this.setLeftMenu(getLeftButton());


	}

	protected void setRightButtonRes(int res){
		this.rightButtonRes = res;
		// Rebuilding discards text set earlier through setRightButtonText, so set the text after
		// calling this.
		this.initRightButton();
	}

	
	public void setRightButtonText(int resid){
		setRightButtonTextWithColor(resid, 2131100137);
	}
	
	public void setRightButtonTextWithColor(int resid, int color){

		this.getRightButton().getBgImageView().setVisibility(View.GONE);
		this.getRightButton().getTextView().setVisibility(View.VISIBLE);
		this.getRightButton().getTextView().setText(getString(resid));
		this.getRightButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		this.getRightButton().getTextView().setTextColor(ContextCompat.getColor(this, color));


	}


	boolean isRightButtonHighlighted = false;

	public void styleRightButton()
	{
		// The flag persists, so later setRightButtonTextEnabled calls keep using the highlighted
		// colors.
		isRightButtonHighlighted = true;
		getRightButton().getTextView().setBackground(getResources().getDrawable(2131230903));
		getRightButton().getTextView().setTextColor(getResources().getColor(2131100430));
		getRightButton().getTextView().setGravity(Gravity.CENTER);
		getRightButton().setGravity(Gravity.CENTER);
	    getRightButton().getTextView().setTypeface(Typeface.DEFAULT);
		getRightButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		// The cast requires the text view's parent to be a RelativeLayout; any other layout params
		// type throws ClassCastException.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getRightButton().getTextView().getLayoutParams();
	lp.setMargins(0,UiUtils.dpToPx(6.0f),UiUtils.dpToPx(15.0f),0);
	lp.width = lp.WRAP_CONTENT;
	lp.height = lp.WRAP_CONTENT;
	getRightButton().getTextView().setPadding(UiUtils.dpToPx(13.0f),UiUtils.dpToPx(5.0f),UiUtils.dpToPx(13.0f),UiUtils.dpToPx(5.0f));
	// Setting the params again makes the view apply the edited margins and sizes.
	getRightButton().getTextView().setLayoutParams(lp);
	}
	
	public void setRightButtonTextEnabled(int resid, boolean enabled){
		this.getRightButton().getBgImageView().setVisibility(View.GONE);
		this.getRightButton().getTextView().setVisibility(View.VISIBLE);
		this.getRightButton().getTextView().setText(getString(resid));
		this.getRightButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);

		// Colors differ between enabled and disabled only when the button is not highlighted; a
		// highlighted button looks the same both ways, and only the listener shows the state.
		if(enabled){
			if(isRightButtonHighlighted) {
				rightButton.getTextView().setTextColor(ContextCompat.getColor(this, 2131100412));
			}else{
				rightButton.getTextView().setTextColor(ContextCompat.getColor(this, 2131099770));
			}
			this.rightButton.setOnClickListener(this.rightClickListener);

		}
		else {

			if(isRightButtonHighlighted) {
				rightButton.getTextView().setTextColor(ContextCompat.getColor(this, 2131100412));
			}else{
				rightButton.getTextView().setTextColor(ContextCompat.getColor(this, 2131100095));
			}

			// With no listener, taps do nothing until a later enabled call reattaches
			// rightClickListener.
			this.rightButton.setOnClickListener(null);
		}
		
	
	}
	
	public void setRightButtonVisible(boolean visible){
		
		// GONE rather than INVISIBLE, so the hidden button gives up its space in the bar.
		if(visible){
			
			this.rightButton.setVisibility(View.VISIBLE);
		}
		else {
			this.rightButton.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created after super.onCreate, so the right button does not exist during the base class's
		// onCreate work.
		this.initRightButton();
	}

	@Override
	protected void setThemeStyle() {
		super.setThemeStyle();
	}


}
