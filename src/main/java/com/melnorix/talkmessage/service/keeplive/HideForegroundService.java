/*
 * A service that, on each start, raises itself to the foreground with a notification on a
 * high-importance channel named after the package. Two seconds later it removes that notification
 * and stops itself. It cannot be bound, and START_NOT_STICKY means the system does not recreate it
 * after killing it.
 */
package com.melnorix.talkmessage.service.keeplive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

public class HideForegroundService extends Service {
    /**
     * Created on the first start and reused after that. It posts to the looper of the thread that
     * calls onStartCommand.
     */
    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground promotion happens before the delayed stop is scheduled, so the notification
        // is shown before any stop can run.
        showForegroundNotification();

        if (handler == null) {
            handler = new Handler();
        }

        // Each start posts its own stop task. With several starts close together, the first task
        // stops the service and the later ones call stopForeground and stopSelf again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopForeground(true);
                stopSelf();
            }
        },2 * 1000);
        return START_NOT_STICKY;
    }


    private void showForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) ContextUtils.getAppContext()
                .getSystemService(NOTIFICATION_SERVICE);
        // The package name serves as the channel id, and the channel created below on API 26 and
        // up uses the same id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextUtils.getAppContext(), ContextUtils.getAppContext().getPackageName());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(ContextUtils.getAppContext().getPackageName()); // 设置通知channelId

            // 添加 channel
            NotificationChannel notificationChannel = new NotificationChannel(ContextUtils.getAppContext().getPackageName(), "MelnoRix", NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel whose id already exists does not add a second channel, so running
            // this on every start is harmless.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // If any of these setters throws, the catch sets only the small icon, so the notification
        // still has the icon it needs.
        try {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setContentTitle("MelnoRix");
            builder.setContentText(ContextUtils.getAppContext().getString(R.string.full_screen_notification_return_text));
            builder.setWhen(0); // 设置显示时间
            builder.setSmallIcon(R.drawable.logo_icon_noround_18); // 设置 icon
            builder.setLargeIcon(BitmapFactory.decodeResource(ContextUtils.getAppContext().getResources(),R.drawable.logo_icon_noround_18)); // 设置大 icon
        } catch (Exception e){
            builder.setSmallIcon(R.drawable.logo_icon_noround_18); // 设置 icon
        }

        // The notification id is fixed, so repeated starts replace the same notification, and
        // stopForeground(true) removes it.
        startForeground(13691, builder.build());

    }
}
