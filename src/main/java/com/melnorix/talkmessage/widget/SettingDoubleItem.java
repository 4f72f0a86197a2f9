/*
 * Lays out a settings row with a title and a content text. The two AttributeSet constructors
 * inflate a plain two-text layout. The programmatic constructor inflates a layout with back and
 * toggle icons, shows each icon according to its flag and fills both texts. When the container is
 * clicked, it passes the stored item type and this view to the listener if one was given. For
 * MY_SEX rows it clears the content's compound drawables when the account version is 1 or 2.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.AccountState;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener;
import com.melnorix.talkmessage.utils.UiUtils;

public class SettingDoubleItem extends RelativeLayout {

    private RelativeLayout container;
    private TextView titleView;
    private TextView contentView;
    private SettingItemType itemType;
    private OnSettingItemClickListener listener;

    public SettingDoubleItem(Context context, AttributeSet attrs) {
        // Behaves like the three-argument constructor with a defStyle of 0.
        super(context, attrs, 0);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = layoutInflater.inflate(R.layout.layout_setting_item2, this);
        container = (RelativeLayout) findViewById(R.id.root_layout);
        titleView = (TextView) layoutView.findViewById(R.id.item_title);
        contentView = (TextView) layoutView.findViewById(R.id.item_content);
    }

    public void setSpannableContent(SpannableString s, TextView.BufferType type) {
        contentView.setText(s, type);
    }

    /**
     * With exChangeText true, the first string goes to the content and the second to the title;
     * false keeps the order title, then content.
     */
    public void setTexts(String firstText, String secondText, boolean exChangeText) {
        if (exChangeText) {
            contentView.setText(firstText);
            titleView.setText(secondText);
        } else {
            titleView.setText(firstText);
            contentView.setText(secondText);
        }
    }

    public TextView getContentTextView() {
        return contentView;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public SettingDoubleItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = layoutInflater.inflate(R.layout.layout_setting_item2, this);
        container = (RelativeLayout) findViewById(R.id.root_layout);
        titleView = (TextView) layoutView.findViewById(R.id.item_title);
        contentView = (TextView) layoutView.findViewById(R.id.item_content);
    }

    public SettingDoubleItem(Context context, boolean rightIconVisible, boolean backIconVisible,
                             String title, String content, SettingItemType itemType,
                             OnSettingItemClickListener listener) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // This layout differs from the one the AttributeSet constructors use, so the ids looked up
        // below must exist in both.
        final View view =
                layoutInflater.inflate(R.layout.layout_setting_item_with_icon_value, this);

        // setVisibleOrGone takes the flag first: backIconVisible drives the back icon and
        // rightIconVisible drives the toggle.
        UiUtils.setVisibleOrGone(backIconVisible, findViewById(R.id.card_back));
        UiUtils.setVisibleOrGone(rightIconVisible, findViewById(R.id.toggle));

        container = (RelativeLayout) findViewById(R.id.root_layout);
        titleView = (TextView) view.findViewById(R.id.item_title);
        contentView = (TextView) view.findViewById(R.id.item_content);

        titleView.setText(title);
        contentView.setText(content);

        this.itemType = itemType;
        this.listener = listener;

        container.setOnClickListener(v -> {
            if (listener != null) {
                // Reads the field rather than the parameter; both hold the same type, because the
                // private field is never reassigned.
                listener.onItemClick(SettingDoubleItem.this.itemType, SettingDoubleItem.this);
            }
        });
        if (itemType == SettingItemType.MY_SEX) {
            int version = AccountState.getInstance().getVersion();
            if (version == 1 || version == 2) {
                contentView.setCompoundDrawables(null, null, null, null);
                contentView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public SettingDoubleItem(Context context, boolean rightIconVisible, boolean backIconVisible,
                             String title, String content, SettingItemType itemType,
                             OnSettingItemClickListener listener, boolean canSeparate) {
        // Builds the full row first, so contentView exists before setSingleLine runs.
        this(context, rightIconVisible, backIconVisible, title, content, itemType, listener);
        if (canSeparate) {
            contentView.setSingleLine();
        }
    }
}
