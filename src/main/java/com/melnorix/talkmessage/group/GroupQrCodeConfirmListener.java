package com.melnorix.talkmessage.group;

import android.view.View;

/**
 * Confirm button of the "link copied" tip: closes the activity's tip dialog.
 */
class GroupQrCodeConfirmListener implements View.OnClickListener {

    final GroupQrCodeActivity activity;

    GroupQrCodeConfirmListener(GroupQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.tipDialog.dismiss();
    }
}
