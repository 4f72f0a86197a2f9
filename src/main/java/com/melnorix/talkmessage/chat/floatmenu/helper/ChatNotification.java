/*
 * Builds an ongoing notification with a custom layout for the current audio talk. The talk mode
 * from AudioFloatController and the target id from ChatSession are read once, at construction. The
 * mode decides the title (personal session name or group name), the activity a tap opens and which
 * id extra it carries. The notification is only shown when updateCountdown posts it under id
 * 10001. refreshTime edits the time text in between, and cancelNotification removes the
 * notification by the same id.
 */
package com.melnorix.talkmessage.chat.floatmenu.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.facade.ChatManager;
import app.facade.ItemFacade;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.floatmenu.controller.AudioFloatController;
import com.melnorix.talkmessage.chat.floatmenu.model.TalkMode;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class ChatNotification {

    /**
     * Shared by buildNotification, refreshTime and updateCountdown; edits made to it appear only
     * when updateCountdown posts the notification again.
     */
    private RemoteViews remoteViews;
    private Notification notification;
    private NotificationManager notificationManager;

    public ChatNotification() {
        notificationManager = (NotificationManager) ContextUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The mode and target are captured here, so a later change of talk mode needs a new
        // instance before the title or tap target follow it.
        buildNotification();
    }

    /**
     * For NONE or any unlisted mode, no case matches and the title stays an empty string. Personal
     * titles come from ChatManager's session info and group titles from ItemFacade's group info,
     * both looked up by ChatSession's target id.
     */
    private String resolveTitle() {
        String title = "";
        switch (AudioFloatController.getInstance().getTalkMode()) {
            case PERSONAL_TALK:
                title = ChatManager.getInstance().getSessionInfo(ChatSession.getInstance().getTargetId()).getDisplayName();
                break;
            case GROUP_TALK:
                title = ItemFacade.getInstance().getGroupInfo(ChatSession.getInstance().getTargetId()).getDisplayName();
                break;
        }
        return title;
    }

    private Class resolveTargetActivity() {
        // Fallback tap target when the talk mode is neither personal nor group.
        Class target = MainTabActivity.class;
        switch (AudioFloatController.getInstance().getTalkMode()) {
            case PERSONAL_TALK:
                target = PersonalChatActivity.class;
                break;
            case GROUP_TALK:
                target = GroupChatActivity.class;
                break;
        }
        return target;
    }

    private void buildNotification() {
        remoteViews = new RemoteViews(ContextUtils.getAppContext().getPackageName(), 2131493471);
        Intent mIntent = new Intent(UiUtils.getTopActivity(), resolveTargetActivity());
        // The extra key depends on the mode, and NONE adds no id, so MainTabActivity opens with no
        // target.
        if (AudioFloatController.getInstance().getTalkMode() == TalkMode.PERSONAL_TALK) {
            mIntent.putExtra("INTENT_KEY_USERID", ChatSession.getInstance().getTargetId());
        } else if (AudioFloatController.getInstance().getTalkMode() == TalkMode.GROUP_TALK) {
            mIntent.putExtra("INTENT_KEY_GROUPID", ChatSession.getInstance().getTargetId());
        }
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes a newer ChatNotification replace the
        // extras of an earlier pending intent, so a tap opens the latest target.
        PendingIntent pIntent = PendingIntent.getActivity(UiUtils.getTopActivity(), 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Only the header area of the layout reacts to taps.
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_tt_audio_talk_header, pIntent);
        remoteViews.setTextViewText(R.id.tv_name_title, resolveTitle());

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ContextUtils.getAppContext());
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(2131232478);
        mBuilder.setLargeIcon(UiUtils.loadBitmapResource(2131232478));
        mBuilder.setContent(remoteViews);
        // Built but not posted; nothing appears until updateCountdown calls notify.
        notification = mBuilder.build();
    }

    public void cancelNotification() {
        if (notificationManager != null) {
            // Same id that updateCountdown posts under, so this removes that notification.
            notificationManager.cancel(10001);
        }
    }

    /**
     * Returns this so a call such as refreshTime().updateCountdown(s) updates both texts and then
     * posts them. It writes the current wall-clock time as HH:mm.
     */
    public ChatNotification refreshTime() {
        if (notification != null) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            remoteViews.setTextViewText(R.id.tv_time, format.format(System.currentTimeMillis()));
        }
        return this;
    }

    /**
     * Formats seconds as m:ss, treating them as milliseconds since the epoch in UTC. For example,
     * 75 gives "1:15". Minutes wrap at an hour, so 3600 gives "0:00" and 3675 gives "1:15".
     */
    public void updateCountdown(int second) {
        if (notificationManager != null && notification != null && remoteViews != null) {
            SimpleDateFormat format = new SimpleDateFormat("m:ss", Locale.getDefault());
            // The value is a duration, so it must not be shifted by the local time zone
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            remoteViews.setTextViewText(R.id.tv_countdown, format.format(second * 1000));
            // Reattaches the edited views so the posted notification shows the new countdown and
            // time.
            notification.contentView = remoteViews;
            // FLAG_NO_CLEAR keeps clear-all from dismissing the notification, so it goes away only
            // through cancelNotification.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notificationManager.notify(10001, notification);
        }
    }
}
