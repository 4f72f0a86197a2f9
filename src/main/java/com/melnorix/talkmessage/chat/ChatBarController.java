/*
 * Shows a banner for an incoming private conversation at the top of the screen, and opens that
 * chat when the banner is tapped. The constructor builds a ChatBarView and inserts it as the first
 * child, either of the drawer view's parent when a drawer controller is given or of the supplied
 * layout, and starts it hidden. show runs the conversation through shouldIgnore, stores it in
 * pendingMessage, animates the bar in and posts hideRunnable to hide it after five seconds. A tap
 * calls openPendingChat, which launches a chat screen and finishes the host activity when
 * something is pending, and then hides the bar.
 */
package com.melnorix.talkmessage.chat;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.facade.ScheduleManager;
import app.state.SettingsStore;
import app.cache.model2.VibrateModel;
import chat.conversation.PrivateConversation;
import app.message.model.MessageContent;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;
import app.settings5.NotificationMode;
import app.chat.type.ChatType;
import app.chat.type.SystemUserType;

import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.groupchat.drawer.GroupDrawerController;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.task.IoController;

public class ChatBarController implements View.OnClickListener, GroupDrawerController.DrawerSlideListener {
    private ChatBarView barView;
    private View anchorView;
    private ShanLiaoActivity activity;
    private PrivateConversation pendingMessage;
    private VibrateModel pendingContact;

    /**
     * One shared Runnable instance lets show cancel the previous timeout with removeCallbacks
     * before it posts a new one; a fresh instance on each call would not match the one already
     * posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public ChatBarController(LinearLayout covertView, GroupDrawerController drawerController) {
        // The layout's context must be a ShanLiaoActivity, or this cast throws ClassCastException.
        activity = (ShanLiaoActivity) covertView.getContext();
        barView = new ChatBarView(activity);
        barView.setOnClickListener(this);

        if (drawerController != null) {
            drawerController.addSlideListener(this);
            anchorView = drawerController.getDrawerView();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        new ViewGroup.MarginLayoutParams(barView.getRoot().getLayoutParams());
        layoutParams.gravity = Gravity.TOP;
        if (anchorView != null) {
            ViewGroup anchorParent = (ViewGroup) anchorView.getParent();
            anchorParent.indexOfChild(anchorView);

            // The bar goes in at index 0 of the anchor's parent, ahead of that parent's existing
            // children.
            anchorParent.addView(barView, 0);
        } else {
            covertView.addView(barView, 0);
        }
        // The bar starts hidden, and only show makes it visible.
        hide();
    }

    /**
     * pendingContact picks the screen: a positive target id opens a private chat, otherwise a
     * positive room id opens a group chat. If neither is positive, no chat starts but this
     * activity still finishes. pendingContact must be non-null here, which openPendingChat checks
     * before calling.
     */
    private void openChat() {
        long targetId = pendingContact.getTargetId();
        Intent intent;
        if (targetId > 0) {
            intent = new Intent(activity, PersonalChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", targetId);
            intent.putExtra("INTENT_KEY_USER_HEAD_URL", pendingContact.getPortrait());
            intent.putExtra("INTENT_KEY_FROM", activity.getClass().getCanonicalName());
            intent.putExtra("INTENT_KEY_USER_NAME", pendingContact.getTargetNickname());
            // CLEAR_TOP reuses an existing instance of the chat screen in the task and removes the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.gotoActivity(intent);
        } else if (pendingContact.getRoomId() > 0) {
            intent = new Intent(activity, GroupChatActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", pendingContact.getRoomId());
            intent.putExtra("INTENT_KEY_GROUPNAME", pendingContact.getRoomName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.gotoActivity(intent);
        }
        activity.finish();
    }

    /**
     * A pending conversation wins over a pending contact. The contact path first sends the
     * agreement through IoController and then opens the chat. With neither set, a tap only hides
     * the bar.
     */
    private void openPendingChat() {
        if(pendingMessage!=null){
            long targetId = pendingMessage.getChatId();
            Intent intent = new Intent(activity, PersonalChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", targetId);
            intent.putExtra("INTENT_KEY_USER_HEAD_URL", pendingMessage.getAvatarUrl());
            intent.putExtra("INTENT_KEY_FROM", activity.getClass().getCanonicalName());
            intent.putExtra("INTENT_KEY_USER_NAME", pendingMessage.getSenderName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.gotoActivity(intent);
            activity.finish();
        }else if(pendingContact!=null){
            IoController.getInstance().sendAgreedWithText(pendingContact.getUuid(),pendingContact.getTargetId(),pendingContact.getExpiryTime());
            openChat();
        }

    }

    /**
     * Returns true for the user's own messages, for the system recommendation user and for the
     * four audio/video call content types. SYSTEM content must be a GroupMessage and is ignored
     * only for DIALOGIST_ACCOUNT_CLOSED. Any other message is ignored only when isChatBlocked
     * holds for its sender as a private chat.
     */
    private boolean shouldIgnore(PrivateConversation conversation) {
        long targetId = conversation.getSenderId();

        if (targetId == SettingsStore.getInstance().getUserId() ||
                conversation.getSenderId() == SystemUserType.SYSTEM_RECOMMENDATION_USER.getValue() ||
                conversation.getContent().getContentType() == MessageContent.ContentType.PERSONAL_AUDIO_NIM ||
                conversation.getContent().getContentType() == MessageContent.ContentType.PERSONAL_VIDEO_NIM ||
                conversation.getContent().getContentType() == MessageContent.ContentType.GROUP_AUDIO_NIM ||
                conversation.getContent().getContentType() == MessageContent.ContentType.GROUP_VIDEO_NIM) {
            return true;
        }
        if (conversation.getContent().getContentType() == MessageContent.ContentType.SYSTEM) {
            return ((GroupMessage) conversation.getContent()).getActionType() == GroupEventType.DIALOGIST_ACCOUNT_CLOSED;
        }
        return isChatBlocked(conversation.getSenderId(), ChatType.PRIVATE_CHAT);
    }

    /**
     * A chat counts as blocked only when the notification mode is not ENABLE and ScheduleManager
     * reports the target as active for this chat type. With notifications enabled, nothing is
     * blocked.
     */
    private boolean isChatBlocked(long targetId, ChatType type) {
        return (SettingsStore.getInstance().getSettings().getNotificationMode() != NotificationMode.ENABLE)
                && ScheduleManager.getInstance().isActive(targetId, type);
    }

    /**
     * Only the anchor reference is updated here; the bar already added to the view tree is not
     * moved.
     */
    @Override
    public void onSlide(View view, float offset) {
        anchorView = view;
    }

    public void hide() {
        barView.setVisibility(View.GONE);
    }

    /**
     * Each call replaces pendingMessage and restarts the five-second timer, so the bar stays up
     * five seconds past the latest message that passes the filter.
     */
    public void show(PrivateConversation conversation) {
        if (shouldIgnore(conversation))
            return;
        pendingMessage =conversation;
        barView.removeCallbacks(hideRunnable);
        barView.postDelayed(hideRunnable, 5 * 1000);
        barView.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(activity, 2130772037);
        barView.getRoot().startAnimation(animation);

        barView.setChatBarText(conversation);
    }


    /**
     * The chat opens before the bar hides, so the intent is built from pendingMessage;
     * pendingMessage is not cleared afterwards.
     */
    @Override
    public void onClick(View v) {
        openPendingChat();
        hide();
    }
}
