/*
 * Save flow shared by edit screens. The right button runs validateInput first, then confirmExit,
 * and closes through super.onBackPressed only when both agree.
 */
package com.melnorix.talkmessage.group;

import android.os.Bundle;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;

/**
 * 修改资料
 */
public abstract class ModifyBaseActivity extends ShanLiaoActivityWithCreate {

    @Override
    protected void onRightButtonClick() {
        boolean ok = validateInput();
        if (!ok) {
            return;
        }

        // A false from confirmExit keeps the screen open after validation has passed.
        if (this.confirmExit()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRightButtonText(R.string.save);
    }

    protected boolean validateInput() {
        return true;
    }

    /**
     * Hands the result to the caller; returns whether the screen may close.
     */
    protected abstract boolean confirmExit();

}
