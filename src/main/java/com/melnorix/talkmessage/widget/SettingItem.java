/*
 * Builds settings rows in several shapes, chosen by constructor. Three constructors inflate the
 * same row layout and differ in what they show. One shows an icon whose background switches to a
 * second resource on click, one shows a title with no icon and a 15 dp left margin, and one adds a
 * right-hand text to that title. A fourth constructor inflates a gray separator and sets only
 * rootLayout, and the AttributeSet constructors inflate nothing, so the setters below need a row
 * from one of the first three. In every row, canShowThumb chooses between the toggle and the
 * arrow, and a click on the root passes the item type and this view to the listener when one is
 * present.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener;
import com.melnorix.talkmessage.utils.UiUtils;

public class SettingItem extends RelativeLayout {

    private RelativeLayout rootLayout;
    private TextView titleView;
    private ImageView rightIcon;
    private View toggleView;
    private View arrowView;
    private SettingItemType itemType;
    private OnSettingItemClickListener listener;
    private ActivityNumberTextView numberView;
    private View redPoint;
    private TextView rightTextView;
    private TextView hintView;
    private ImageView iconView;

    public SettingItem(Context context, int resId, int clickResId, String title, boolean rightIconVisible,
                       boolean canShowThumb, SettingItemType itemType, OnSettingItemClickListener listener) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.layout_setting_item, this);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        redPoint = findViewById(R.id.red_point);
        iconView = view.findViewById(R.id.icon);
        titleView = (TextView) view.findViewById(R.id.item_title);
        rightIcon = (ImageView) view.findViewById(R.id.right_icon);
        toggleView = view.findViewById(R.id.toggle);
        arrowView = view.findViewById(R.id.arrow);
        numberView = (ActivityNumberTextView) view.findViewById(R.id.activity_number);
        hintView = (TextView) view.findViewById(R.id.hint);

        // The icon image is set as a background, which is also what the click handler swaps.
        iconView.setBackgroundResource(resId);
        rightTextView = (TextView) findViewById(R.id.right_text);

        titleView.setText(title);
        // Only this shape fixes the sizes and colours in code: 16 sp for both texts, with set
        // colours for the right text and the title.
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightTextView.setTextColor(Color.parseColor("#AAAAAA"));

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#323333"));

        this.itemType = itemType;
        this.listener = listener;

        // Exactly one of arrow and toggle is visible: true shows the toggle and false shows the
        // arrow.
        arrowView.setVisibility(canShowThumb ? GONE : VISIBLE);
        toggleView.setVisibility(canShowThumb ? VISIBLE : GONE);
        rightIcon.setVisibility(rightIconVisible ? VISIBLE : GONE);


        rootLayout.setOnClickListener(v -> {
            // The new background stays after the click, because nothing here restores resId.
            iconView.setBackgroundResource(clickResId);
            if (listener != null) {
                listener.onItemClick(SettingItem.this.itemType, SettingItem.this);
            }
        });

    }


    public SettingItem(Context context, String title, boolean rightIconVisible,
                       boolean canShowThumb, SettingItemType itemType,
                       OnSettingItemClickListener listener) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.layout_setting_item, this);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        titleView = (TextView) view.findViewById(R.id.item_title);
        // LayoutParams here resolves to RelativeLayout.LayoutParams, inherited as a nested type.
        // The margin is adjusted only when the title actually uses that type.
        if (titleView.getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams) titleView.getLayoutParams()).leftMargin = UiUtils.dpToPx(15);
        }
        redPoint = findViewById(R.id.red_point);
        rightIcon = (ImageView) view.findViewById(R.id.right_icon);
        toggleView = view.findViewById(R.id.toggle);
        arrowView = view.findViewById(R.id.arrow);
        numberView = (ActivityNumberTextView) view.findViewById(R.id.activity_number);
        hintView = (TextView) view.findViewById(R.id.hint);
        // Hides the icon container for this shape.
        view.findViewById(R.id.layout_icon).setVisibility(GONE);

        rightTextView = (TextView) findViewById(R.id.right_text);

        titleView.setText(title);

        this.itemType = itemType;
        this.listener = listener;

        arrowView.setVisibility(canShowThumb ? GONE : VISIBLE);
        toggleView.setVisibility(canShowThumb ? VISIBLE : GONE);
        rightIcon.setVisibility(rightIconVisible ? VISIBLE : GONE);

        rootLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(SettingItem.this.itemType, SettingItem.this);
            }
        });
    }

    public SettingItem(Context context, String title, String rightText, boolean rightIconVisible,
                       boolean canSetWarning, boolean canShowThumb, SettingItemType itemType,
                       OnSettingItemClickListener listener) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.layout_setting_item, this);

        rootLayout = findViewById(R.id.root_layout);
        titleView = view.findViewById(R.id.item_title);
        if (titleView.getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams) titleView.getLayoutParams()).leftMargin = UiUtils.dpToPx(15);
        }
        redPoint = findViewById(R.id.red_point);
        rightIcon = view.findViewById(R.id.right_icon);
        toggleView = view.findViewById(R.id.toggle);
        arrowView = view.findViewById(R.id.arrow);
        numberView = view.findViewById(R.id.activity_number);
        hintView = view.findViewById(R.id.hint);
        view.findViewById(R.id.layout_icon).setVisibility(GONE);

        rightTextView = findViewById(R.id.right_text);
        rightTextView.setText(rightText);
        // Here the colour comes from a resource instead of being parsed from a string.
        rightTextView.setTextColor(context.getResources().getColor(R.color.AAAAAA));

        titleView.setText(title);

        this.itemType = itemType;
        this.listener = listener;

        // Only canSetWarning decides whether the right text shows, whatever rightText holds.
        rightTextView.setVisibility(canSetWarning ? VISIBLE : GONE);
        arrowView.setVisibility(canShowThumb ? GONE : VISIBLE);
        toggleView.setVisibility(canShowThumb ? VISIBLE : GONE);
        rightIcon.setVisibility(rightIconVisible ? VISIBLE : GONE);

        rootLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(SettingItem.this.itemType, SettingItem.this);
            }
        });
        // When the right icon is shown and the right text is not empty, the text moves 25 dp in
        // from its right side.
        if (rightIconVisible && !StringUtils.isEmpty(rightText)) {
            if (rightTextView.getLayoutParams() instanceof LayoutParams) {
                ((LayoutParams) rightTextView.getLayoutParams()).rightMargin =
                        UiUtils.dpToPx(25);
            }
        }
    }

    public SettingItem(Context context, boolean visible) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_grayline, this);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        // Only the visibility of the separator's root is chosen; every other field stays null.
        if (visible) {
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Needs a row built by one of the first three constructors; otherwise numberView is null.
     */
    public void setNumberVisible(boolean visible) {
        numberView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and passes it through
     * unchanged.
     */
    public void setRedPiontVisible(int visibile) {
        redPoint.setVisibility(visibile);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRightIconVisible(boolean visible) {
        if (visible) {
            rightIcon.setVisibility(VISIBLE);
        } else {
            rightIcon.setVisibility(GONE);
        }
    }

    /**
     * Empty text hides the view and keeps its old text; otherwise the text is replaced and shown.
     */
    public void setRightTextVisible(String rText) {
        if (StringUtils.isEmpty(rText)) {
            rightTextView.setVisibility(GONE);
        } else {
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(rText);
        }
    }
}
