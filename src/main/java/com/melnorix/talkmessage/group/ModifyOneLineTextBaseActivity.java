/*
 * Forces the shared edit field to a single line through the setupEditText hook.
 */
package com.melnorix.talkmessage.group;

import android.widget.EditText;

public abstract class ModifyOneLineTextBaseActivity extends ModifyTextBaseActivity {

    @Override
    protected void setupEditText(EditText editText) {
        editText.setLines(1);
        editText.setSingleLine();
    }





}
