package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A navigation bar button: an image (the category image, shown when made with an image resource)
 * or a text (the category text, shown otherwise). Both child views exist in either case, so a
 * caller may switch from one to the other.
 */
public class NavigationBarButton extends RelativeLayout {

    public enum Category {
        image, text
    }

    private final ImageView bgImageView;
    private final TextView textView;
    private Category category;

    public NavigationBarButton(Context context) {
        this(context, 0);
    }

    public NavigationBarButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarButton(Context context, int imageRes) {
        this(context, null, imageRes);
    }

    private NavigationBarButton(Context context, AttributeSet attrs, int imageRes) {
        super(context, attrs);
        bgImageView = new ImageView(context);
        bgImageView.setScaleType(ImageView.ScaleType.CENTER);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        textView.setSingleLine(true);
        addView(bgImageView);
        addView(textView);
        applyMenuLayout();
        if (imageRes != 0) {
            bgImageView.setImageResource(imageRes);
            textView.setVisibility(View.GONE);
            category = Category.image;
        } else {
            bgImageView.setVisibility(View.GONE);
            category = Category.text;
        }
    }

    public ImageView getBgImageView() {
        return bgImageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public View getButtonRoot() {
        return this;
    }

    public void setType(Category category) {
        this.category = category;
    }

    public Category getNavigationBarButtonCategory() {
        return category;
    }

    /**
     * The height of the image, or 0 without one.
     */
    public int getBackgroundHeight() {
        Drawable drawable = bgImageView.getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    /**
     * Centres the image and the text in the button.
     */
    public void applyMenuLayout() {
        for (View child : new View[]{bgImageView, textView}) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            child.setLayoutParams(params);
        }
    }

    /**
     * Gives the button a touch area at least as wide as it is tall, with the text inset from
     * the edges.
     */
    public void applyMenuStyle() {
        int inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, getResources().getDisplayMetrics());
        textView.setPadding(inset, 0, inset, 0);
        setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, getResources().getDisplayMetrics()));
    }
}
