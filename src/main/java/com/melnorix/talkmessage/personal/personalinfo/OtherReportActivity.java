/*
 * Free-text page for a report reason, built on ModifyTextBaseActivity with a counted input of up
 * to 100 characters and no initial or hint text. Text shorter than 8 characters after trimming is
 * refused with a toast. Accepted text goes back to the caller as INTENT_KEY_STRING with RESULT_OK.
 */
package com.melnorix.talkmessage.personal.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.group.ModifyTextBaseActivity;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.edittext.TextCountView;

public class OtherReportActivity extends ModifyTextBaseActivity {

    @Override
    public View createContentView() {
        TextCountView textCountView = new TextCountView(context, R.layout.input_friend_signature,
                getMaxCount());
        return textCountView.getView();
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.str_other_reason);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean confirmExit() {
        String tag = inputEditText.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("INTENT_KEY_STRING", tag);
        setResult(RESULT_OK, intent);
        return true;
    }

    /**
     * The minimum is checked on the trimmed text. Because getInitialText returns null here, any
     * input of at least 8 characters once trimmed passes without the change comparison.
     */
    @Override
    protected boolean validateInput() {
        String newTag = inputEditText.getTextString();
        int count = getMinCount();

        // Example: "  ab cdefg " trims to "ab cdefg", which has 8 characters and passes; "
        // abcdefg" trims to 7 characters and is refused.
        if (inputEditText.getText().toString().trim().length() < count) {
            ToastUtils.showToast(context, R.string.report_no_less_minimum);
            return false;
        }
        String oldTag = getInitialText();
        if (oldTag == null) {
            return true;
        }
        // 判断内容是否发生了变化, 没变化就退出当前页面
        if (newTag.compareTo(oldTag) != 0) {
            return true;
        }
        finish();
        return false;
    }

    @Override
    protected int getMinCount() {
        return 8;
    }

    @Override
    protected String getInitialText() {
        return null;
    }

    @Override
    protected String getHintText() {
        return null;
    }

    @Override
    protected int getMaxCount() {
        return 100;
    }
}
