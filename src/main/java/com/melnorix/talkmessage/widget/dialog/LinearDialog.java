/*
 * Dialog inflated from a fixed layout that exposes its main content and footer LinearLayouts to
 * subclasses for adding views.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import com.melnorix.talkmessage.R;

public class LinearDialog extends BaseDialog {
    protected LinearLayout contentLayout;
    protected LinearLayout footerLayout;
    public LinearDialog(Context context) {
        super(context);
        // Looked up after super returns, since rootView is inflated in the BaseDialog constructor.
        contentLayout= rootView.findViewById(R.id.main);
        footerLayout=rootView.findViewById(R.id.footerLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_linear;
    }
}
