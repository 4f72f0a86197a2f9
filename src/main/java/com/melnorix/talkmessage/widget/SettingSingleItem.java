/*
 * Builds a settings row from a Builder; the private constructor inflates the layout and copies the
 * builder's choices onto it. The title, icon and arrow, subtitle and right alignment are each
 * applied only when the builder set them, and the layout's defaults stay otherwise. A click on the
 * root passes the item type and this view to the listener if one is set. The AttributeSet
 * constructors inflate nothing, so setTextView works only on rows made by the builder.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener;

public class SettingSingleItem extends RelativeLayout {

    private TextView titleView;
    private ImageView iconView;
    private RelativeLayout rootView;
    private SettingItemType itemType;
    private OnSettingItemClickListener listener;
    private ImageView arrowView;
    private TextView subtitleView;
    private boolean rightAligned;

    public void setTextView(String str) {
        titleView.setText(str);
    }

    public SettingSingleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingSingleItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private SettingSingleItem(Context context, Builder builder) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = layoutInflater.inflate(R.layout.layout_setting_item3, this);
        titleView = layoutView.findViewById(R.id.item_title);
        subtitleView = (TextView) layoutView.findViewById(R.id.sub_item_title);
        rootView = (RelativeLayout) layoutView.findViewById(R.id.root_layout);
        iconView = (ImageView) layoutView.findViewById(R.id.icon);
        arrowView = (ImageView) layoutView.findViewById(R.id.icon_arrow);
        // A null title keeps the text from the layout.
        if (builder.title != null) {
            titleView.setText(builder.title);
        }
        // An iconRes of 0 means no icon, so the icon and arrow keep their layout visibility; any
        // other id shows both.
        if (builder.iconRes != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(builder.iconRes);
            arrowView.setVisibility(View.VISIBLE);
        }
        listener = builder.listener;
        itemType = builder.itemType;
        rootView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(itemType, SettingSingleItem.this);
            }
        });
        // A null or empty subtitle hides the subtitle view; any other value is shown.
        if (TextUtils.isEmpty(builder.getSubtitle())) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(builder.getSubtitle());
        }
        this.rightAligned = builder.rightAligned;
        if (rightAligned) {
            // Moves the title to the parent's right edge with a right margin of little_distance
            // and a bottom margin of smallSize, and colours it text_pink. setLayoutParams makes
            // the view apply the changed rules.
            RelativeLayout.LayoutParams titleLayoutParams =
                    (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            titleLayoutParams.setMargins(0,0,
                    getResources().getDimensionPixelSize(R.dimen.little_distance),
                    getResources().getDimensionPixelSize(R.dimen.smallSize));
            titleView.setLayoutParams(titleLayoutParams);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.text_pink));
        }
    }

    /**
     * Holds the row's options; any field left unset stays 0, null or false. Each setter returns
     * the builder, so calls can be chained.
     */
    public static class Builder {
        private int iconRes;
        private String title;
        private String subtitle;
        private OnSettingItemClickListener listener;
        private SettingItemType itemType;
        private boolean rightAligned;

        /**
         * Each call creates a new view from the current values, so one builder can produce several
         * rows.
         */
        public SettingSingleItem build(Context context) {
            return new SettingSingleItem(context, this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Only the subtitle has a getter; the constructor reads the other fields directly.
         */
        public String getSubtitle() {
            return subtitle;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setRightAligned(boolean rightAligned) {
            this.rightAligned = rightAligned;
            return this;
        }

        public Builder setItemType(SettingItemType itemType) {
            this.itemType = itemType;
            return this;
        }

        public Builder setListener(OnSettingItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }
    }

}
