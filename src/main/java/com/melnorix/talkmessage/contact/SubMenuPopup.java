/*
 * The same bottom grid popup as BottomMenuPopup, titled with the contact string instead of the
 * account one.
 */
package com.melnorix.talkmessage.contact;

import android.content.Context;

import com.melnorix.talkmessage.R;

public class SubMenuPopup extends BottomMenuPopup {

    public SubMenuPopup(Context context) {
        super(context);
    }

    @Override
    public void setTitleText() {
        titleView.setText(R.string.contact);
    }
}
