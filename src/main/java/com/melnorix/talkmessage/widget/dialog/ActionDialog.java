/*
 * Full-screen-width dialog with two buttons: one just closes it, and the other opens this app's
 * system settings page and then closes it.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.PermissionUtil;

public class ActionDialog extends BaseDialog {
    TextView closeButton;
    TextView actionButton;
    public ActionDialog(Context context) {
        super(context);
        // The width is only stored here; show applies it to the window after the dialog appears.
        setWidth(CommonFunc.getScreenWidth());
        // rootView is already inflated from getLayoutId by the BaseDialog constructor, so the
        // buttons can be looked up here.
        closeButton =rootView.findViewById(R.id.action_dialog_cancel);
        actionButton=rootView.findViewById(R.id.action_dialog_action);
        closeButton.setOnClickListener(
                (view) -> {dismiss();}
        );
        actionButton.setOnClickListener(
                (view) -> {
                    PermissionUtil.getInstance().openAppSettings(context);
                    dismiss();
                }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_action;
    }
}
