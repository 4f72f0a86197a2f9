/*
 * Builds and posts the app's chat notifications through one lazily created instance.
 * buildNotification prepares a NotificationCompat.Builder with channel, icon and whatever light,
 * vibration and sound NotificationPolicy allows. showMessage then picks a NotificationFactory
 * product for the info's channel, and showNotification attaches the text plus a broadcast
 * PendingIntent aimed at NotificationClickReceiver. The notify methods post the built Notification
 * under fixed ids, update the badge and inform ListenerRegistry listeners. They share
 * lastNotifyTime, so a post within 100 ms of any earlier post is dropped, and that timer resets
 * whenever the app returns to the foreground.
 */
package com.melnorix.talkmessage.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.TimeUnit;

import app.cache.MainThread;
import app.lifecycle.AppState;
import app.lifecycle.AppStatus;
import app.util.collect.StringUtils;
import chat.conversation.PrivateConversation;
import app.listener5.ListenerRegistry;
import app.message.model.MessageContent;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.netease.nim.avchatkit.common.util.TimeUtil;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.notification.factory.NotificationFactory;
import com.melnorix.talkmessage.notification.factory.base.BaseNotification;
import com.melnorix.talkmessage.notification.model.NotificationInfo;
import com.melnorix.talkmessage.service.TalkMessageService;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.AudioRecorderManager;

public class NotificationHelper {

    /**
     * Application context, so the singleton holds no activity.
     */
    private Context context = ContextUtils.getAppContext();
    /**
     * Fetched on the first notify call; getNotificationManager returns null before that.
     */
    private NotificationManager notificationManager;
    /**
     * Runnable removed from the main-thread queue by cancelPendingTask before each post.
     */
    private Runnable pendingTask = null;
    private static class SingletonHolder {
        public final static NotificationHelper INSTANCE = new NotificationHelper();
    }

    private NotificationHelper() {
        // Resetting to 0 lets the first notification after returning to the foreground pass the
        // 100 ms throttle, however recent the last post was.
        AppStatus.addStatusListener(AppState.FOREGROUND, () -> {
            lastNotifyTime = 0;         // 清除同步时刻记录
        });
    }

    public static NotificationHelper getInstance() {
        return NotificationHelper.SingletonHolder.INSTANCE;
    }

    private RemoteViews createRemoteViews(){
        // Finds this process among the running ones by pid and uses its name as the RemoteViews
        // package name. Returns null in dark mode, when the process is not listed, or when the
        // lookup throws; the caller then falls back to the standard title and text.
        try {
              int pID = android.os.Process.myPid();
              ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
              if (am != null){
                  for (ActivityManager.RunningAppProcessInfo currentProcessInfo : am.getRunningAppProcesses()) {//加载进内存的进程
                      if (currentProcessInfo.pid == pID) {
                          RemoteViews contentView;
                          contentView = new RemoteViews(currentProcessInfo.processName, R.layout.notify_normal);
                          if (ActivityHelper.isDarkMode(context)){
                              return null;
                          }
                          return contentView;
                      }
                  }
              }
          } catch (Exception e){
                Log.i("application","Get app process name error.");
            }

          return null;
    }

    /**
     * The click goes to NotificationClickReceiver as a broadcast rather than straight to an
     * activity, which lets the receiver reroute to the unlock screen.
     */
    private void showNotification(NotificationCompat.Builder mBuilder, BaseNotification content, NotificationInfo info) {
        int jumpToType = TalkMessageService.JumpToType.eJumpToType_1st.getValue();
        mBuilder.setTicker(content.getContent());
        Intent intent = new Intent();
        // uniqCode is the PendingIntent request code: each sender id, cast to int, gets its own
        // PendingIntent, while all fallback content shares code 0. FLAG_UPDATE_CURRENT overwrites
        // the extras of an existing PendingIntent with the same code.
        int uniqCode = 0;
        if (!content.isFallback()) {
            uniqCode = (int) info.getSenderId();
        }
        intent.setClass(context, NotificationClickReceiver.class);
        intent.setAction("liaobei_notification_clicked");
        intent.putExtra("INTENT_KEY_NOTICE", true);
        // Fallback content opens MainTabActivity; otherwise the factory's target class is used.
        intent.putExtra("PENDING_INTENT_CLASS", content.isFallback() ? MainTabActivity.class : content.getTargetClass());
        intent.putExtra("CLICK_NOTICE", true);
        intent.putExtra("INTENT_KEY_JUMPTO", jumpToType);
        intent.putExtra("INTENT_KEY_FROM_GROUPMESSAGELIST", true);
        intent.putExtra("PENDING_INTENT_ENTER_ROOM", true);
        intent.putExtra("INTENT_KEY_USERID", info.getExpireTime());
        intent.putExtra("INTENT_KEY_ROOM_ID", info.getSenderId());
        intent.putExtra("INTENT_KEY_GROUPID", info.getSenderId());
        // Only audio/video notifications ask the receiver for a single-top launch.
        if (info.getChannel() == NotificationType.AVCHAT_STRING) {
            intent.putExtra("INTENT_KEY_SINGLE_TOP", true);
        }
        intent.putExtra("INTENT_KEY_NOTICETYPE", info.getChannel());
        // 新建Intent，并且将Intent封装为PendingIntent使用
        PendingIntent pi = PendingIntent.getBroadcast(context, uniqCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pi);
        RemoteViews contentView = createRemoteViews();
        if (contentView != null) {
            contentView.setTextViewText(R.id.title, content.getTitle());
            contentView.setTextViewText(R.id.content, content.getContent());
            // In the custom layout the time shown is when the notification was built, not when the
            // message was sent.
            String sendTime = TimeUtil.getNowTime();
            contentView.setTextViewText(R.id.time, sendTime);
            mBuilder.setContent(contentView);
        } else {
            mBuilder.setContentTitle(content.getTitle());
            mBuilder.setContentText(content.getContent());
        }

    }

    private void setLight(NotificationCompat.Builder mBuilder) {
        if (mBuilder != null) {
            // ARGB colour, lit 300 ms and dark 1000 ms per cycle.
            mBuilder.setLights(0xff00b1f8, 300, 1000);
        }
    }

    private void setSound(NotificationCompat.Builder mBuilder) {
        if (mBuilder != null) {
            // While AudioRecorderManager reports playback, the builder gets no sound.
            if (AudioRecorderManager.getInstance().isPlaying()) {
                return;
            }
            mBuilder.setSound(Uri.parse("android.resource://" + SystemUtils.getPackageName(context) + "/" + R.raw.notify));
        }
    }

    private void setVibrate(NotificationCompat.Builder mBuilder) {
        if (mBuilder != null) {
            // Pattern: wait 0 ms, then vibrate 200 ms.
            mBuilder.setVibrate(new long[]{0, 200});
        }
    }

    /**
     * Private chats load the conversation from MemoryCache by the info text and use the message
     * variant only for RECOMMEND_MESSAGE content. Group chats load the message by sender id and
     * text. Returns false, leaving the builder without content, when the produced content is
     * empty.
     */
    private boolean showMessage(NotificationCompat.Builder mBuilder, NotificationInfo info) {
        BaseNotification base = null;
        switch (info.getChannel()) {
            case ONLY_STRING: // 单字符串
                base = NotificationFactory.createSimpleNotification(info.getTitle(), info.getChatId());
                break;
            case AVCHAT_STRING: // 音视频字符串
                base = NotificationFactory.createActivityNotification(info.getTitle(), info.getTargetClass());
                break;

            case MSG_PRIVATE:
                PrivateConversation item = MemoryCache.getInstance().loadCachedItem(info.getText());
                if (item.getContent().getContentType() == MessageContent.ContentType.RECOMMEND_MESSAGE) {
                    base = NotificationFactory.createMessageNotification(item, info.getChatId());
                } else {
                    base = NotificationFactory.createPersonalChatNotification(item, info.getChatId());
                }
                break;

            case MSG_GROUP:
                base = NotificationFactory.createGroupChatNotification(
                        MemoryCache.getInstance().loadCachedMessage(info.getSenderId(), info.getText()), info.getChatId());
                break;
        }

        if (StringUtils.isEmpty(base.getContent())) {
            return false;
        }

        showNotification(mBuilder, base, info);
        return true;
    }

    /**
     * Returns null for null info or empty content; the notify methods ignore null, so the result
     * can be passed straight to them.
     */
    public Notification buildNotification(NotificationInfo info) {
        if (info == null) {
            return null;
        }
        NotificationManager mNotificationManager =
                (NotificationManager) ContextUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(ContextUtils.getAppContext(),
                ContextUtils.getAppContext().getPackageName());
        //Android 8.0 以上系统需要使用channel控制消息渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name, the same id given to the builder. Creating a
            // channel with an existing id on every build leaves that channel in place.
            mBuilder.setChannelId(ContextUtils.getAppContext().getPackageName());
            String channelName = "Talk聊天消息";
            NotificationChannel mChannel = new NotificationChannel(ContextUtils.getAppContext().getPackageName(), channelName, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // If loading the icon resource throws, the small icon falls back to the application's own
        // icon.
        try {
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
            mBuilder.setSmallIcon(R.mipmap.avatar_default_tima);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(ContextUtils.getAppContext().getResources(), R.mipmap.avatar_default_tima));
        } catch (Exception e) {
            mBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }
        // Light is added whenever sound or vibration is allowed; see isLightEnabled.
        if (NotificationPolicy.isLightEnabled()) {
            setLight(mBuilder);
        }
        if (NotificationPolicy.isVibrateEnabled()) {
            setVibrate(mBuilder);
        }
        if (NotificationPolicy.isSoundEnabled()) {
            setSound(mBuilder);
        }
        if (showMessage(mBuilder, info)) {
            return mBuilder.build();
        }
        return null;
    }
    public void clearNotification(int uniqCode){
        // Passes a blank Notification and the given code to NotificationBadge.apply; no system
        // notification is cancelled here.
        NotificationBadge.apply(context, new Notification(), uniqCode);


    }
    public NotificationManager  getNotificationManager(){
        return  notificationManager;

    }
    /**
     * Time in ms of the last post from any of the three notify methods.
     */
    private long lastNotifyTime = 0;

    public void notifyMessage(Notification notification) {
        if (notification == null) {
            return;
        }

        // 100ms 内的重复通知直接忽略
        long now = System.currentTimeMillis();
        // Example: a post at 1000 ms sets lastNotifyTime to 1000. A call at 1050 gives 50 < 100
        // and returns; a call at 1100 gives 100 and goes ahead.
        if (now - lastNotifyTime < TimeUnit.MILLISECONDS.toMillis(100)) {
            return;
        }

        cancelPendingTask();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        NotificationBadge.apply(context, notification, 0);
        // A fixed id means each new message replaces the previous notification instead of
        // stacking; NotificationClickReceiver cancels this same id on audio/video taps.
        notificationManager.notify(102, notification);
        lastNotifyTime = now;
        ListenerRegistry.getInstance().notifyListeners();
    }

    /**
     * Same flow as notifyMessage but under id 101, sharing the throttle, so a notice within 100 ms
     * of a message is dropped.
     */
    public void notifyNotice(Notification notification) {
        if (notification == null) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - lastNotifyTime < TimeUnit.MILLISECONDS.toMillis(100)) {
            return;
        }
        cancelPendingTask();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationBadge.apply(context, notification, 0);
        notificationManager.notify(101, notification);
        lastNotifyTime = now;
        ListenerRegistry.getInstance().notifyListeners();
    }


    private void cancelPendingTask() {
        if (pendingTask != null) {
            MainThread.removeRunnable(pendingTask);
            pendingTask = null;
        }
    }

    /**
     * Posts at once under id 100. Here millis sets no timing; it is cast to int and handed to
     * NotificationBadge.apply.
     */
    public void notifyDelayed(Notification notification, long millis) {
        if (notification == null) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - lastNotifyTime < TimeUnit.MILLISECONDS.toMillis(100)) {
            return;
        }

        cancelPendingTask();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        NotificationBadge.apply(context, notification, (int) millis);
        notificationManager.notify(100, notification);
        lastNotifyTime = now;
        ListenerRegistry.getInstance().notifyListeners();
    }
}
