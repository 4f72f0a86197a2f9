/*
 * Handles the login result for JoinClickListener: both outcomes dismiss the loading indicator.
 * Success starts the team call with the listener's packet and list, and failure shows a
 * join-failed toast on the activity ActivityHelper reports as current.
 */
package com.melnorix.talkmessage.chat.groupchat;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.NimManager;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class JoinCallback implements NimManager.LoginCallback {

    final JoinClickListener listener;


    JoinCallback(JoinClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        LoadingUtils.dismiss();
        listener.activity.startTeamCall(listener.packet, listener.list);
    }

    @Override
    public void onFailed() {
        LoadingUtils.dismiss();
        ToastUtils.showToastText(ActivityHelper.getInstance().getActivity(), listener.activity.getString(R.string.call_dialog_join_failed));
    }

}
