/*
 * Builds settings rows in code from inflated layouts. The constructors make a standard row with
 * left icon, main text, dividers and an optional right arrow; the same row with dividers and arrow
 * hidden; a divider row; and a person row with an avatar. A row click switches the left icon's
 * background to btnId and reports the item data and this view to the OnSettingItemClickListener.
 * The setters later change the right text, right icon, red point and main text. The two attribute
 * constructors inflate nothing and leave every view field null, so the setters need a view built
 * by another constructor.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.image.ImageLoader;

public class MySettingItem extends RelativeLayout {
    
    private SettingItemType itemData;
    
    private OnSettingItemClickListener callback;

    private View redPointView;
    
    private ActivityNumberTextView numberText;

    private RelativeLayout itemLayout;

    private ImageView leftIcon;
    
    private ImageView rightIcon;

    private TextView rightText;

    private TextView contentText;

    private View accentDivider;

    private View plainDivider;

    private TextView labelText;

    private ImageView avatarImage;

    private FrameLayout actionLayout;

	public MySettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySettingItem(Context context, AttributeSet attrs, int defAttr) {
		super(context, attrs, defAttr);
	}

	/**
	 * isGroup shows the accent divider instead of the plain one, and invalid shows the right icon.
	 */
	public MySettingItem(Context context, int resId, int btnId, String content, boolean invalid, boolean isGroup,
			SettingItemType item, OnSettingItemClickListener callback) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.setting_item, this);
		itemLayout = (RelativeLayout)view.findViewById(R.id.rl_item_setting_click);
		redPointView = view.findViewById(R.id.redpoint);
		// 左边图标
		leftIcon = (ImageView)view.findViewById(R.id.setting_item_left_icon);
		contentText = (TextView)view.findViewById(R.id.tv_item_setting_main_text);
        rightIcon = (ImageView)view.findViewById(R.id.right_setting_image);
        accentDivider = view.findViewById(R.id.v_item_div_accent);
        plainDivider = view.findViewById(R.id.v_item_div);
        numberText = (ActivityNumberTextView)view.findViewById(R.id.number_right_sign);
        labelText = (TextView)view.findViewById(R.id.tv_item_setting_label);

	leftIcon.setBackgroundResource(resId);
	// Inflating with a root returns that root, so searching this finds the same view as searching
	// view.
	rightText = (TextView)findViewById(R.id.right_setting_text);
	contentText.setText(content);

	itemData = item;
	this.callback = callback;
	plainDivider.setVisibility(isGroup ? GONE : View.VISIBLE);
	accentDivider.setVisibility(isGroup ? View.VISIBLE : GONE);
	rightIcon.setVisibility(invalid ? View.VISIBLE:GONE);
	itemLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
    		// The background is switched to btnId on every click, and nothing shown here restores
    		// resId.
    		leftIcon.setBackgroundResource(btnId);
            if (callback != null) {
                callback.onItemClick(itemData, MySettingItem.this);
            }
        }
    });
	}

	/**
	 * Same wiring as the constructor above, but both dividers and the right icon are always
	 * hidden.
	 */
	public MySettingItem(Context context, int resId, int btnId, String content,
			SettingItemType item, OnSettingItemClickListener callback) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(2131493522, this);
		itemLayout = (RelativeLayout)view.findViewById(R.id.rl_item_setting_click);
		redPointView = view.findViewById(R.id.redpoint);
		// 左边图标
		leftIcon = (ImageView)view.findViewById(R.id.setting_item_left_icon);
		contentText = (TextView)view.findViewById(R.id.tv_item_setting_main_text);
        rightIcon = (ImageView)view.findViewById(R.id.right_setting_image);
        accentDivider = view.findViewById(R.id.v_item_div_accent);
        plainDivider = view.findViewById(R.id.v_item_div);
        numberText = (ActivityNumberTextView)view.findViewById(R.id.number_right_sign);
        labelText = (TextView)view.findViewById(R.id.tv_item_setting_label);

	leftIcon.setBackgroundResource(resId);
	rightText = (TextView)findViewById(R.id.right_setting_text);
	contentText.setText(content);

	itemData = item;
	this.callback = callback;
	plainDivider.setVisibility(GONE);
	accentDivider.setVisibility(GONE);
	rightIcon.setVisibility(GONE);
	itemLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
    		leftIcon.setBackgroundResource(btnId);
            if (callback != null) {
                callback.onItemClick(itemData, MySettingItem.this);
            }
        }
    });
	}

	/**
	 * Only itemLayout is bound here, so the text, icon and red point setters need fields this
	 * constructor leaves null.
	 */
	public MySettingItem(Context context, boolean isLine) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_divider, this);

		itemLayout = (RelativeLayout)findViewById(R.id.rl_item_setting_click);
		// isLine decides whether the inflated row is shown at all.
		if (isLine) {
			itemLayout.setVisibility(View.VISIBLE);
		} else {
			itemLayout.setVisibility(View.GONE);
		}
	}

	public MySettingItem(Context context, SettingItemType data, OnSettingItemClickListener callback, OnClickListener listener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.setting_item_person, this);
		itemLayout = (RelativeLayout)view.findViewById(R.id.rl_item_person_setting_click);
		avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);
		// ChatState.sessionInfo must hold the user-info banner (its sidebar) before this constructor runs.
		ImageLoader.create(context).loadUrlWithFade(ChatState.sessionInfo.getSidebar().getId(), avatarImage);
		
		// The action frame gets the caller's listener but starts hidden, and nothing shown makes
		// it visible.
		actionLayout = (FrameLayout)view.findViewById(R.id.fl_action);
		actionLayout.setVisibility(View.GONE);
		itemData = data;
		this.callback = callback;
		actionLayout.setOnClickListener(listener);
		// Unlike the other rows, callback is called without a null check, so it must be non-null
		// here.
		itemLayout.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        callback.onItemClick(data, MySettingItem.this);
		    }
		});
	}
	
	public void refresh(){
	    resetLayout();
	}
	
	public void setContentText(String str){
	    contentText.setText(str);
	}
	/**
	 * When StringUtils reports the content empty, the text view is hidden rather than blanked.
	 */
	public void setRightTextVisible(String content) {
		if (StringUtils.isEmpty(content)) {
			rightText.setVisibility(View.GONE);
		} else {
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(content);
		}
	}

	public void setRightIconVisible(boolean isShow) {
		if(isShow){
			rightIcon.setVisibility(View.VISIBLE);
		}else{
			rightIcon.setVisibility(View.GONE);
		}
	}
    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRedPiontVisible(int vis) {
        redPointView.setVisibility(vis);
    }
    
    /**
     * Cancels any pending long press and toggles visibility so the row is laid out again; the row
     * ends visible even if it was hidden before.
     */
    public void resetLayout(){
        itemLayout.cancelLongPress();
        itemLayout.setVisibility(View.GONE);
        itemLayout.setVisibility(View.VISIBLE);

    }
}
