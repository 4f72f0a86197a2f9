/*
 * Click listener for a dialog button that dismisses the given dialog, but only while it is
 * showing; the adapter argument is not kept.
 */
package com.melnorix.talkmessage.group.chipsedit;

import android.view.View;

import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

class DialogDismissListener implements View.OnClickListener {
    final TextContentDialog dialog;

    DialogDismissListener(SortedInviteMemberAdapter sortedInviteMemberAdapter, TextContentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
