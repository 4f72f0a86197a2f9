/*
 * Click handler that dismisses its text dialog only if it is still showing, so a click after the
 * dialog has closed does nothing.
 */
package com.melnorix.talkmessage.group.chipsedit;

import android.view.View;

import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

class DismissOnClickListener implements View.OnClickListener {
   final TextContentDialog popup;
   
   DismissOnClickListener(InviteMemberAdapter adapter, TextContentDialog popup) {
      this.popup = popup;
   }
   
   public void onClick(View view) {
      if (this.popup.isShowing()) {
         this.popup.dismiss();
      }
   }
}
