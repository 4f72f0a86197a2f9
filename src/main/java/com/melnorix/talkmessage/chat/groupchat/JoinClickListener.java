/*
 * Click handler that joins a team call described by a call packet and a list. It checks
 * permissions, refuses when a team chat user is already connected, and starts the call at once
 * when the NIM client is logged in. Otherwise it logs in manually and lets JoinCallback start the
 * call.
 */
package com.melnorix.talkmessage.chat.groupchat;

import android.view.View;

import com.netease.nim.avchatkit.record.TeamChatUser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.NimManager;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;

import app.model.message.media.call.CallPacketBase;

import java.util.ArrayList;

class JoinClickListener implements View.OnClickListener {

    final GroupChatActivity activity;
    final CallPacketBase packet;
    final ArrayList list;


    JoinClickListener(GroupChatActivity activity, CallPacketBase packet, ArrayList list) {
        this.activity = activity;
        this.packet = packet;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        // Without the required permissions the click stops here.
        if (!PermissionUtil.getInstance().checkPermissions(activity)) {
            return;
        }
        TeamChatUser user = ChatState.teamChatUser;
        // A connected team chat user in ChatState means another multi-party call is active, so
        // joining is refused with a toast.
        if (user != null && user.isConnected()) {
            ToastUtils.showToastText(view.getContext(), activity.getString(R.string.call_dialog_accept_multi_call_fail_in_other_chat));
            return;
        }
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            LoadingUtils.dismiss();
            activity.startTeamCall(packet, list);
        } else {
            NimManager manager = new NimManager();
            manager.manualLogin(new JoinCallback(JoinClickListener.this));
        }
    }

}
