/*
 * Edit screen for a group introduction, built on the single-line text base, which prefills from
 * "INTENT_KEY_STRING" and sets min 3, max 40. An input filter caps the text at 40 weight units,
 * where ASCII counts 1 and other characters 2. After each edit a counter shows a second weighting
 * over 20. The right button, relabelled here, validates and then returns the trimmed text as
 * RESULT_OK.
 */
package com.melnorix.talkmessage.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

public class ModifyGroupIntroductionActivity extends ModifyOneLineTextBaseActivity {

    private TextView countView;

    /**
     * CJK ideographs in the U+4E00–U+9FA5 range count 1 and every other UTF-16 unit counts 0.5,
     * rounded up. For example "ab中" gives 0.5+0.5+1 = 2 and "abc" gives 1.5, shown as "2/20".
     */
    private String formatCharCount(String s){
        double count = 0;
        int length = s.length();
        for (int index = 0; index < length; index++) {

            String s1 = s.substring(index, index + 1);
            count += s1.matches("[\u4E00-\u9FA5]")?1:0.5;
        }

        return (int)Math.ceil(count) + "/20";
    }


    @Override
    protected void setHintText() {
        inputEditText.setHint(R.string.group_introduction_desc);
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.modify_group_introduction);
    }

    /**
     * Rounds to the nearest pixel; 58dp at density 2.0 gives (int)(116 + 0.5) = 116.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already built the view, found inputEditText and prefilled it, so
        // the filter and watcher below do not see the prefilled text.
        super.onCreate(savedInstanceState);

        countView = findViewById(R.id.maxCountText);

        // setFilters replaces any filters already on the field with this one.
        inputEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                int dindex = 0;
                int count = 0;

                // This first sums the existing text without the range being replaced; dindex is
                // incremented before the test, so characters at dstart..dend-1 are skipped.
                while (count <= 40 && dindex < dest.length()) {
                    char c = dest.charAt(dindex++);
                    if (dindex > dstart && dindex <= dend) {
                        continue;
                    }
                    if (c < 128) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }

                // If the kept text alone passes 40, the filter returns dest up to, but not
                // including, the character that crossed the limit, in place of the typed source.
                if (count > 40) {
                    return dest.subSequence(0, dindex - 1);
                }

                int sindex = 0;
                // The source is counted from its beginning. Starting at 38 with "abc", a gives 39,
                // b gives 40 and c gives 41, which ends the loop.
                while (count <= 40 && sindex < source.length()) {
                    char c = source.charAt(sindex++);
                    if (c < 128) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }

                if (count > 40) {
                    // Drops the character that crossed 40, so the example keeps "ab" for exactly
                    // 40; at 39, a single CJK character reaching 41 is rejected entirely.
                    sindex--;
                }

                return source.subSequence(0, sindex);

            }
        }});
        this.inputEditText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                updateCountDisplay();

            }
        });

        // Restyles the button that the base onCreate already styled; this runs after
        // super.onCreate, so it overrides that styling.
        rightButton.getTextView().setBackgroundResource(R.drawable.predraw_gray_radius_selector);

        rightButton.getTextView().setTextColor(
                getResources().getColor(R.color.text_color_default_gray));

        rightButton.getTextView().setWidth(dpToPx(this,58));
        rightButton.getTextView().setHeight(dpToPx(this,32));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();

        layoutParams.setMargins(0,dpToPx(this, 15), 0, 0);

        rightButton.getTextView().setPadding(0, 0, 0, 0);

        // Replaces the "save" label that ModifyBaseActivity.onCreate set earlier in the same
        // creation.
        rightButton.getTextView().setText(getString(R.string.finish));

        setThemeStyle(R.color.theme_color);

        StatusBarUtils.setStatusBarColor(this,getResources().getColor(R.color.bg_base_gray));
        StatusBarUtils.setLightStatusBar(this);



    }

    protected void updateCountDisplay() {
        String s = this.inputEditText.getTextString();
        s.trim().equals("");
        this.inputEditText.belowMin(s);
        this.inputEditText.exceedsMax(s);
        s.compareTo(this.getInitialText());


        // Recomputed from the current text on every edit by the watcher above.
        this.countView.setText(formatCharCount(this.inputEditText.getTextString()));


    }

    @Override
    protected boolean confirmExit() {

        // The trimmed text is returned, while validateInput compares the untrimmed text with the
        // initial value.
        String name = this.inputEditText.getText().toString().trim();
        Intent data = new Intent();
        data.putExtra("INTENT_KEY_STRING", name);
        setResult(RESULT_OK, data);

        return true;
    }

    @Override
    protected boolean validateInput() {

        String name = this.inputEditText.getTextString();
        if (!this.inputEditText.exceedsMax(name)) {
            ToastUtils.showToast(this.context, R.string.group_introduction_desc);
            return false;
        }

        String initialName = getInitialText();
        if (initialName == null) {
            return true;
        }



        int comparisonResult = name.compareTo(initialName);
        if (comparisonResult == 0) {
            // Unchanged text closes the screen with no result; returning false stops the base from
            // calling confirmExit.
            finish();
            return false;
        }

        return true;
    }

    @Override
    protected String getInitialText() {
        // A missing extra becomes "", so callers here always receive a non-null string.
        String introduction = this.getIntent().getStringExtra("INTENT_KEY_STRING");
        if (introduction == null) {
            return "";
        }
        return introduction;
    }

    @Override
    protected String getHintText() {

        if (StringUtils.isEmpty(getInitialText())){
            return getResources().getString(R.string.group_introduction);
        }

        return getInitialText();

    }

    @Override
    protected int getMinCount() {
        return 3;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_modify_group_introduction;
    }

    @Override
    protected int getMaxCount() {
        return 40;
    }




}
