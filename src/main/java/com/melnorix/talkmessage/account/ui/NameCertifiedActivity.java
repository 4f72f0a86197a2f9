/*
 * ID-certification form. Its button is enabled only when the trimmed name is non-empty and the
 * trimmed ID number is exactly 15 or 18 characters long. A text watcher on each field re-checks
 * after every edit. onCreate runs the check once before the watchers are attached, so the button
 * starts disabled for blank fields.
 */
package com.melnorix.talkmessage.account.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.common.base.Strings;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;

public class NameCertifiedActivity extends ShanLiaoActivityWithBack {
    private Button button;
    private EditText idCard;
    private EditText name;

    private void initView() {
        this.button = (Button) findViewById(R.id.bt_init_login);
        this.idCard = (EditText) findViewById(R.id.et_phone_num);
        this.name = (EditText) findViewById(R.id.et_code_num);
    }

    private void setButtonState() {
        String nameStr = this.name.getText().toString().trim();
        String cerord = this.idCard.getText().toString().trim();
        // 证件号须为15位或18位
        if (Strings.isNullOrEmpty(nameStr) || Strings.isNullOrEmpty(cerord) || !(cerord.length() == 15 || cerord.length() == 18)) {
            this.button.setEnabled(false);
        } else {
            this.button.setEnabled(true);
        }
    }

    private void setTextChangeListener() {
        this.idCard.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                setButtonState();
            }
        });
        this.name.addTextChangedListener(new TextWatcher(){

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                setButtonState();
            }
        });
        this.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_certified);
        initView();
        // Sets the initial button state, since watchers only fire on later edits.
        setButtonState();
        setTextChangeListener();
    }
}
