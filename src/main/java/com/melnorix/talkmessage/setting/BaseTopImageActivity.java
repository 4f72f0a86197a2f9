/*
 * An abstract activity base that, after the parent's onCreate, sets the layout its subclass names.
 * Subclasses must also implement the ScrollCallback methods.
 */
package com.melnorix.talkmessage.setting;

import android.os.Bundle;

import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;

/**
 * 图片展示
 */
public abstract class BaseTopImageActivity extends ShanLiaoActivityWithCreate implements ScrollCallback {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }

    protected abstract int getLayoutResId();
}
