/*
 * Edit screen for a group name. It prefills from "INTENT_KEY_STRING" and shows the right button
 * only while the text differs from that value and passes the length checks. On save it returns the
 * trimmed text as RESULT_OK. Button state is recomputed after each edit, and not for the prefilled
 * text, because the watcher is attached after the base onCreate has prefilled the field.
 */
package com.melnorix.talkmessage.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ToastUtils;

public class ModifyGroupNameActivity extends ModifyOneLineTextBaseActivity {

    @Override
    protected void setHintText() {
        inputEditText.setHint(R.string.fill_in_group_name);
    }

    /**
     * Saving requires all three: belowMin true, non-blank text, and exceedsMax true.
     */
    protected void updateConfirmButton() {
        String s = this.inputEditText.getTextString();
        boolean isBlank = s.trim().equals("");
        boolean canSave = this.inputEditText.belowMin(s) && !isBlank;
        canSave = this.inputEditText.exceedsMax(s) && canSave;
        final String name = this.getInitialText();
        if (name == null) {
            canSave = true;
        }

        // Even valid text hides the button when it equals the initial name, e.g. initial "Team"
        // and typed "Team".
        if (s.compareTo(name) != 0 && canSave) {
            rightButton.getTextView().setTextColor(ContextCompat.getColor(this, R.color.text_color_default_gray));
            rightButton.getTextView().setBackgroundResource(R.drawable.predraw_edittext_selector);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
            rightButton.getTextView().setBackgroundResource(R.drawable.predraw_yellow_hasradius_selector);
            rightButton.getTextView().setTextColor(
                    getResources().getColor(R.color.black_70));
        }
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.modify_group_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.styleRightButton();

        this.inputEditText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                updateConfirmButton();

            }
        });
    }

    @Override
    protected boolean confirmExit() {

        String name = this.inputEditText.getText().toString().trim();
        Intent data = new Intent();
        data.putExtra("INTENT_KEY_STRING", name);
        setResult(RESULT_OK, data);

        return true;
    }

    @Override
    protected boolean validateInput() {

        // This check replaces the base minimum-length check, because super is not called; the
        // toast appears when exceedsMax(name) returns false.
        String name = this.inputEditText.getTextString();
        if (!this.inputEditText.exceedsMax(name)) {
            ToastUtils.showToast(this.context, R.string.enter_group_name);
            return false;
        }

        String initialName = getInitialText();
        if (initialName == null) {
            return true;
        }


        int comparisonResult = name.compareTo(initialName);
        if (comparisonResult == 0) {
            // An unchanged name finishes without setting a result, and false keeps
            // ModifyBaseActivity from calling confirmExit.
            finish();
            return false;
        }

        return true;
    }

    @Override
    protected String getInitialText() {
        // A missing extra becomes "", so the initial name is never null in this class.
        String name = this.getIntent().getStringExtra("INTENT_KEY_STRING");
        if (name == null) {
            return "";
        }
        return name;
    }

    @Override
    protected String getHintText() {

        if (StringUtils.isEmpty(getInitialText())){
            return getResources().getString(R.string.fill_in_group_name);
        }

        return getInitialText();

    }

    @Override
    protected int getMinCount() {
        return 3;
    }

    @Override
    protected int getMaxCount() {
        return 40;
    }




}
