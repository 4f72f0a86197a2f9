/*
 * Single-line editor screen for a group introduction, built on ModifyOneLineTextBaseActivity and
 * driven through its overridden hooks. The INTENT_KEY_STRING extra supplies both the initial text
 * and the hint. The maximum count is 40, isRemarkValid gates confirmation, and confirmExit returns
 * the trimmed text with RESULT_OK. A second clear button empties the field and stays hidden while
 * the input is empty.
 */
package com.melnorix.talkmessage.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ToastUtils;

public class EditIntroduceRemarkActivity extends ModifyOneLineTextBaseActivity {
    private ImageView clearButton2;

    /**
     * 判断输入内容是否合法
     */
    private boolean isRemarkValid() {
        String remark = inputEditText.getTextString();
        // Accepts the text only when it is non-empty and belowMin returns true for it; otherwise
        // it shows a toast formatted with getMinCount.
        if (StringUtils.isEmpty(remark) || !inputEditText.belowMin(remark)) {
            String warnMessage = String.format(getString(R.string.minimum_num_of_groupname), getMinCount());
            ToastUtils.showToastText(context, warnMessage);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        clearButton2 = findViewById(R.id.clear_td_iv2);
        // Clearing the text also triggers the watcher below, which hides the button again.
        clearButton2.setOnClickListener(view -> {
            inputEditText.setText("");
            clearButton2.setVisibility(View.INVISIBLE);

        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {
                    clearButton2.setVisibility(View.INVISIBLE);
                } else {
                    clearButton2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.编辑简介2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on clearButton2 already being assigned in initViews. The initial state uses GONE
        // when there is no initial text, while the watcher later switches between VISIBLE and
        // INVISIBLE.
        if (StringUtils.isEmpty(this.getInitialText())) {
            clearButton2.setVisibility(View.GONE);
        } else {
            clearButton2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean confirmExit() {
        // Returns the trimmed text under INTENT_KEY_STRING with RESULT_OK, and always reports
        // true.
        String remark = inputEditText.getText().toString().trim();
        Intent result = new Intent();
        result.putExtra("INTENT_KEY_STRING", remark);
        setResult(RESULT_OK, result);
        return true;
    }

    @Override
    protected boolean validateInput() {
        return isRemarkValid();
    }

    @Override
    protected String getInitialText() {
        return getIntent().getStringExtra("INTENT_KEY_STRING");
    }

    @Override
    protected String getHintText() {
        // Uses a title resource as the hint when there is no initial text, and otherwise repeats
        // the initial text.
        if (StringUtils.isEmpty(this.getInitialText())) {
            return getResources().getString(R.string.编辑简介2);
        }
        return this.getInitialText();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_remark;
    }

    @Override
    protected int getMaxCount() {
        return 40;
    }
}
