/*
 * Handles the server reply after a group is created from GroupInfoEditActivity. On success it may
 * first queue the chosen avatar file as a message for the new group. It then opens
 * GroupChatActivity for that group in a fresh task and finishes the edit screen. On failure it
 * maps known error codes to toasts.
 */
package com.melnorix.talkmessage.group;

import android.content.Context;
import android.content.Intent;

import app.cache.ActivityRunnable;
import app.response.model.ResultRecord;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.message.SendBoxManager;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.Arrays;

class GroupJoinResultTask extends ActivityRunnable {

    final GroupInfoEditActivity activity;
    final UploadParams result;

    GroupJoinResultTask(GroupInfoEditActivity activity, Context context, UploadParams result) {
        super(context);

        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        LoadingUtils.dismiss();

        if(result.getSource()) {
            // The new group's id is read from getStartTime() and used both for the queued message
            // and for INTENT_KEY_GROUPID.
            ResultRecord response = (ResultRecord) result;
            // A type-1801 message is created only when an avatar was picked, with a one-element
            // list holding the avatar Uri's path.
            if (activity.avatarUri != null) {
                SendBoxManager.getInstance().createMessage(1801, response.getStartTime(), "", String.valueOf(true),
                        Arrays.asList(activity.avatarUri.getPath()), null);

            }
            Intent intent = new Intent(activity, GroupChatActivity.class);
            // NEW_TASK plus CLEAR_TASK clears the existing task, so Back from the chat does not
            // return to the screens behind it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("INTENT_KEY_GROUPID", response.getStartTime());
            intent.putExtra("INTENT_KEY_GROUPNAME", activity.groupName);
            intent.putExtra(GroupInfoEditActivity.createGroupExtra, true);
            activity.gotoActivity(intent);
            activity.finish();
        } else {
            // Codes 1001, 1008 and 5 each get a specific toast, and any other code falls to
            // ErrorHandler.
            switch(result.getLink()) {
                case 1001:
                    ToastUtils.showToast(activity, R.string.try_create_group);
                    break;
                case 1008:
                    ToastUtils.showToast(activity, R.string.exceed_maximum_groupChat);
                    break;
                case 5:
                    ToastUtils.showToast(activity, R.string.chat_error_delete);
                    break;

                default:
                    ErrorHandler.showError(activity, result);
            }
        }
    }

}
