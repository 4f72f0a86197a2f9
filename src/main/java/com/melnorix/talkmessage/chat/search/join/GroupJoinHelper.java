/*
 * Joins a group and sends the user on according to the outcome. joinGroup shows a loading
 * indicator and sends an AccountProfile built from the invite code, group id and join type through
 * ItemFacade. Its callback then opens the group chat, shows a toast, or asks for an invite code
 * and tries again. Both methods are static and share no state. joinGroup calls openGroupChat on
 * success and on two failure codes, and calls itself again from the invite dialog.
 */
package com.melnorix.talkmessage.chat.search.join;

import android.content.Context;
import android.content.Intent;

import app.facade.ItemFacade;
import app.group.detail.JoinType;
import app.response.model.ResolverHolder;
import app.user.option.AccountProfile;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.InviteDialog;

public class GroupJoinHelper {

    /**
     * The intent is built against the top activity but started from the given context. The group
     * id travels under INTENT_KEY_GROUPID.
     */
    public static void openGroupChat(long groupId,Context context){
        Intent intent = new Intent(UiUtils.getTopActivity(), GroupChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        context.startActivity(intent);
    }


    public static void joinGroup(Context context, JoinType joinType, long groupId, String inviteCode) {

        LoadingUtils.showLoading(context);

        // The request is built and sent from the main thread through IoController. The callback's
        // first step dismisses the loading indicator, whatever the outcome.
        IoController.getInstance().runOnMainThread(() -> {

            AccountProfile accountProfile = new AccountProfile(inviteCode, groupId, joinType);

            ItemFacade.getInstance().addSignedItem(result -> {
                LoadingUtils.dismiss();
                ResolverHolder holder = (ResolverHolder) result;
                if (result.getSource()) {
                    // A successful result opens the chat only when the resolver's hidden flag is
                    // true. Otherwise the user gets a waiting toast and stays on the current
                    // screen.
                    if (holder.getResolver().getHidden().get()) {
                        openGroupChat(groupId,context);
                    } else {
                        ToastUtils.showToastText(context, context.getResources().getString(R.string.date_mate_wait_candidate));
                    }
                } else {
                    int state = result.getLink();

                    // Failure codes are handled as follows: 1031 asks for an invite code, 1004 and
                    // 1013 still open the chat, and 1002, 1011 and 1009 show fixed messages. Any
                    // other code shows the result's kind text as the toast.
                    if (state == 1031) {
                        // Ask for an invite code and retry the join with it
                        InviteDialog inviteDialog = new InviteDialog(context, false);
                        // Each confirmation runs the whole join again with the entered code, using
                        // "" when nothing was typed. The dialog therefore reappears for as long as
                        // the join keeps failing with 1031.
                        inviteDialog.setListener(input -> joinGroup(context, joinType, groupId, StringUtils.isEmpty(input) ? "" : input));
                        inviteDialog.show();
                    } else if (state == 1002) {
                        ToastUtils.showToastText(context, context.getString(R.string.group_is_full));
                    } else if (state == 1004) {
                        openGroupChat(groupId,context);
                    } else if (state == 1013) {
                        openGroupChat(groupId,context);
                    } else if (state == 1011) {
                        ToastUtils.showToastText(context, context.getString(R.string.account_lock));
                    } else if (state == 1009) {
                        ToastUtils.showToastText(context, context.getString(R.string.you_are_user_group_has_expired));
                    } else {
                        ToastUtils.showToastText(context, result.getKind());
                    }
                }
            }, accountProfile);
        });
    }
}
