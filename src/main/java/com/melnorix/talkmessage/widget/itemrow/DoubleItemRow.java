/*
 * A row with left and right icons, a title and a description, all set up from the DoubleItemRow
 * styleable attributes. The constructor reads every attribute into fields first, then inflates the
 * layout and copies those fields into the child views. Each setter updates the field and then the
 * view, so the getters report the current value. Both constructors take an AttributeSet, so code
 * that creates the row has to supply one.
 */
package com.melnorix.talkmessage.widget.itemrow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.utils.UiUtils;

public class DoubleItemRow extends RelativeLayout {

    private String description;

    private int descriptionColor;

    private float descriptionSize;

    private ImageView leftIcon;

    private int leftIconRes;

    private ImageView rightIcon;

    private int rightIconRes;

    private String title;

    private int titleColor;

    private TextView titleView;

    private float titleSize;

    private TextView descriptionView;

    private boolean descriptionVisible;

    public DoubleItemRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleItemRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes have to be read before inflation, because applyAttributes, called at the end
        // of inflateViews, uses the fields.
        readAttributes(context, attrs);
        inflateViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleItemRow);
        // A missing icon attribute leaves a resource id of 0.
        leftIconRes = typedArray.getResourceId(3, 0);
        rightIconRes = typedArray.getResourceId(4, 0);
        title = typedArray.getString(5);
        // The default title size is 15sp converted to pixels with the display metrics, for example
        // 45px at density 3. getDimension returns pixels in both cases.
        titleSize = typedArray.getDimension(8, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                15.0F, context.getResources().getDisplayMetrics()));
        titleColor = typedArray.getColor(7, Color.BLACK);
        description = typedArray.getString(0);
        // The default description size is 13sp, for example 39px at density 3.
        descriptionSize = typedArray.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                13.0F, context.getResources().getDisplayMetrics()));
        descriptionColor = typedArray.getColor(1, context
                .getResources().getColor(2131099966));
        // The description is visible unless the attribute turns it off.
        descriptionVisible = typedArray.getBoolean(6, true);
        typedArray.recycle();
    }

    private void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(getLayoutView(), this);
        leftIcon = (ImageView) findViewById(R.id.left_img);
        rightIcon = (ImageView) findViewById(R.id.right_img);
        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.description);
        applyAttributes();
    }

    private void applyAttributes() {
        leftIcon.setImageResource(leftIconRes);
        rightIcon.setImageResource(rightIconRes);
        titleView.setText(title);
        // Sizes are stored in pixels, so they are applied with COMPLEX_UNIT_PX.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setTextColor(titleColor);
        descriptionView.setText(description);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionSize);
        descriptionView.setTextColor(descriptionColor);
        // Only the initial visibility comes from the attribute; no setter changes it later.
        UiUtils.setVisibleOrGone(descriptionVisible, descriptionView);
    }

    public String getDescription() {
        return description;
    }

    public int getDescriptionColor() {
        return descriptionColor;
    }

    public float getDescriptionSize() {
        return descriptionSize;
    }

    /**
     * Returns the stored resource id, not the ImageView.
     */
    public int getLeftIcon() {
        return leftIconRes;
    }

    public int getRightIcon() {
        return rightIconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public float getTitleSize() {
        return titleSize;
    }

    private int getLayoutView() {
        return 2131493248;
    }

    /**
     * The field is updated before the view so getDescription stays in step.
     */
    public void setDescription(String description) {
        this.description = description;
        descriptionView.setText(description);
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
        descriptionView.setTextColor(descriptionColor);
    }

    public void setDescriptionSize(float descriptionSize) {
        this.descriptionSize = descriptionSize;
        descriptionView.setTextSize(descriptionSize);
    }

    public void setLeftIcon(int leftIcon) {
        leftIconRes = leftIcon;
        this.leftIcon.setImageResource(leftIconRes);
    }

    public void setRightIcon(int rightIcon) {
        rightIconRes = rightIcon;
        this.rightIcon.setImageResource(rightIconRes);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        titleView.setTextColor(titleColor);
    }

    public void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
        titleView.setTextSize(titleSize);
    }

}
