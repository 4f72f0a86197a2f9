/*
 * Lets the user choose a text size on a five-tick slider and previews it on three sample text
 * views. initView records each preview's layout size as a base. The saved size from
 * AppPreferences, converted from dp to px, is added to that base when the screen opens and again
 * each time the slider moves, after the new level is saved. onWindowFocusChanged sets the thumb
 * position and the label offset.
 */
package com.melnorix.talkmessage.chat;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.AppPreferences;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.slider.FontSizeLevel;
import com.melnorix.talkmessage.widget.slider.FontSliderBar;

public class SetTextSizeActivity extends ShanLiaoActivityWithBack implements FontSliderBar.FontSliderListener {

    private TextView previewTextOne;
    private TextView previewTextTwo;
    private TextView previewTextThree;
    private TextView sliderLabel;

    /**
     * Layout sizes in px before any increment; recomputing from these keeps repeated slider moves
     * from stacking.
     */
    private float baseSizeOne;
    private float baseSizeTwo;
    private float baseSizeThree;
    private FontSliderBar fontSlider;

    /**
     * Must run after initView, since it adds the saved increment on top of the sizes initView has
     * just recorded.
     */
    private void init() {
        scaleTextViews(previewTextOne, previewTextTwo, previewTextThree);
    }

    private void initView() {
        fontSlider = (FontSliderBar) findViewById(R.id.font_size_slider);

        previewTextOne = (TextView) findViewById(R.id.preview_text_one);
        previewTextTwo = (TextView) findViewById(R.id.preview_text_two);
        previewTextThree = (TextView) findViewById(R.id.preview_text_three);
        sliderLabel = (TextView) findViewById(R.id.text_size_selected_size);

        // store the base text size of the textviews
        baseSizeOne = previewTextOne.getTextSize();
        baseSizeTwo = previewTextTwo.getTextSize();
        baseSizeThree = previewTextThree.getTextSize();

        fontSlider.setOnSliderBarChangeListener(this);
        fontSlider.setTickCount(5);
        fontSlider.setTickHeight(30.0f);
        fontSlider.setAccentColor(UiUtils.getAppColor(2131100037));
        fontSlider.setThumbRadius(32.0f);
        fontSlider.setBarColor(UiUtils.getAppColor(R.color.otherdividerColor));
        fontSlider.setShadowEnabled(false);
        fontSlider.applyStyle();
    }

    private void scaleTextViews(TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                // Adds to the current size, so a second call would add the increment twice; it
                // runs once per onCreate.
                float baseSize = textView.getTextSize();
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize + UiUtils.dpToPx(AppPreferences.getTextSize(this)));
            }
        }
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_text_size);
        setShanliaoTitle(getString(R.string.text_size));
        initView();
        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change and resets the thumb from the saved size, so the thumb
        // follows the last saved level.
        FontSizeLevel level = FontSizeLevel.fromSize(AppPreferences.getTextSize(this));
        fontSlider.setThumbIndex(level.getValue());
        // place the size label relative to the slider's first tick
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sliderLabel.getLayoutParams();
        // The label's left margin is tick 1's position minus the label's text size in px; for
        // example, a tick at 120 px and a 36 px label give 84.
        params.leftMargin = (int) (fontSlider.getTickPosition(1) - sliderLabel.getTextSize());
        sliderLabel.setLayoutParams(params);
    }

    @Override
    public void onFontSizeChanged(FontSliderBar fontSliderBar, int newLevel) {

        // The level is saved before it is read back, so the increment below is the new level's
        // size.
        AppPreferences.saveTextSize(this, FontSizeLevel.fromValue(newLevel).getSize());
        float increment = UiUtils.dpToPx(
                AppPreferences.getTextSize(this));

        // Each preview is set from its stored base: a 40 px base and an increment that converts to
        // 6 px give 46 px, and a later move recomputes from 40, not 46.
        previewTextOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSizeOne + increment);
        previewTextTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSizeTwo + increment);
        previewTextThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSizeThree + increment);

    }

}
