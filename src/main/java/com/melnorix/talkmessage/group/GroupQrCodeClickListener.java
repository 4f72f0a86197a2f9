/*
 * Click listener that shows the owning GroupQrCodeActivity's tipDialog whenever the attached view
 * is tapped.
 */
package com.melnorix.talkmessage.group;

import android.view.View;

class GroupQrCodeClickListener implements View.OnClickListener {

    final GroupQrCodeActivity activity;

    GroupQrCodeClickListener(GroupQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.tipDialog.show();
    }

}
