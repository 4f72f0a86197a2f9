/*
 * Base type for the preview classes, holding a Context that several subclasses assign in their
 * constructors and use to inflate their layouts.
 */
package com.melnorix.talkmessage.setting.preview;

import android.content.Context;

public abstract class PreviewBase {
    protected Context context;
}
