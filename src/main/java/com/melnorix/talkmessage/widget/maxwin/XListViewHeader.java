/*
 * A pull-to-refresh header whose inflated content starts at zero height inside a bottom-aligned
 * LinearLayout; XListView grows and shrinks it through setVisiableHeight. setState moves between 0
 * normal (arrow), 1 release-ready (arrow flipped up), 2 refreshing and 3 GPS locating (both
 * showing the progress bar). The arrow flips with 180 ms rotations whose fillAfter holds the final
 * angle. State transitions compare against the stored previous state, so repeated calls do not
 * restart animations.
 */
package com.melnorix.talkmessage.widget.maxwin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.skin.SkinManager;

public class XListViewHeader extends LinearLayout {
	
	/**
	 * xmlListViewHeader content
	 */
    private LinearLayout headerContent;
    private ImageView arrowImage;
    private TextView statusText;
    private Animation rotateUpAnimation;    // 箭头向上翻转动画
    private Animation rotateDownAnimation;  // 箭头向下翻转动画
    private ProgressBar progressBar;
    // 0: 正常 1: 松开刷新 2: 刷新中 3: 定位中
    private int state = 0;

    public XListViewHeader(Context context) {
        super(context);
        init(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
    	// Zero height keeps the header hidden until a pull grows it.
    	LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
    	headerContent = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
    	// Bottom gravity keeps the content pinned to the bottom while its height is smaller than
    	// the content's natural height.
    	addView(headerContent, lp);
    	//xlistview_header_content并居底(因为设置的0高度，其他高度自然出现在顶部)
    	setGravity(Gravity.BOTTOM);
        
        arrowImage = (ImageView)findViewById(R.id.xlistview_header_arrow);
        statusText = (TextView)findViewById(R.id.xlistview_header_hint_textview);

        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        progressBar.setIndeterminateDrawable(SkinManager.getInstance().getSkinResources().getAnimationDrawable());
        
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
        		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180f,0.0f,
        		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);
    }
    
    /**
     * Only changes the text while progress is shown in state 2 or 3; the state itself stays the
     * same.
     */
    public void setLoadingText(boolean requestGps){
    	if(state == 2 || state == 3){
    		if(requestGps){
    			statusText.setText(R.string.xlistview_header_hint_loading_gps);
    		} else{
    			statusText.setText(R.string.xlistview_header_hint_loading);
    		}
    	}
    }

	public void setState(int state) {
		// Returning early on the same state keeps move events during a pull from restarting the
		// arrow animation.
		if (state == this.state) return; 
		
		if (state == 2 || state == 3) { // 显示进度  
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else { // 显示箭头图片  
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		switch(state){
		case 0:
			// Coming from 1 the arrow rotates back down; coming from 2 the animation is only
			// cleared.
			if (this.state == 1) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			if (this.state == 2) {
				arrowImage.clearAnimation();
			}
			statusText.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1:
			if (this.state != 1) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				statusText.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 3:
			statusText.setText(R.string.xlistview_header_hint_loading_gps);
			break;
		case 2:
			statusText.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}
		
		// Assigned last because the switch above compares the new state against the previous one.
		this.state = state;
	}

	public void setVisiableHeight(int height) {
        // Clamps at 0 so pushing the header up stops when it is hidden.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) headerContent.getLayoutParams();
        lp.height = height;
        headerContent.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the last laid-out height, which lags setVisiableHeight until the next layout
		// pass.
		return headerContent.getHeight();
	}
	
	public int getState(){
		return state;
	}
}
