/*
 * Notification whose body is the given text and whose target is the given activity class, or
 * MainTabActivity when that class is null. With chatId 0 and a null title, neither branch of
 * setTitleWithTime stores a title, so getTitle always returns the app name.
 */
package com.melnorix.talkmessage.notification.factory.impl;

import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.notification.factory.base.BaseNotification;

public class ActivityNotification extends BaseNotification {

    private Class<?> targetClass;

    public ActivityNotification(String content, Class<?> clazz) {
        super(0);
        setTitleWithTime(null);
        isFallback = false;
        this.content = content;
        this.targetClass = clazz;
    }

    @Override
    public Class<?> getTargetClass() {
        return targetClass == null ? MainTabActivity.class : targetClass;
    }
}
