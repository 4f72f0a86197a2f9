package com.melnorix.talkmessage.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * The app-icon badge. The count rides on the notification (Notification.number, which launchers
 * that show counts read) and is announced with the launchers' badge-count broadcast.
 */
final class NotificationBadge {

    private NotificationBadge() {
    }

    static void apply(Context context, Notification notification, int count) {
        notification.number = count;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", "com.melnorix.talkmessage.splash.SplashActivity");
        context.sendBroadcast(intent);
    }
}
