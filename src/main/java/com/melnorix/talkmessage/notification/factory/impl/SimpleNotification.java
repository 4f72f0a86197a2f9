/*
 * Fallback notification that carries a caller-given message as its body, is flagged isFallback,
 * and names MainTabActivity as its target class.
 */
package com.melnorix.talkmessage.notification.factory.impl;

import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.notification.factory.base.BaseNotification;

public class SimpleNotification extends BaseNotification {

    public SimpleNotification(String msg, long chatId) {
        super(chatId);
        setTitleWithTime(null);
        isFallback = true;
        content = msg;
    }

    @Override
    public Class<?> getTargetClass() {
        return MainTabActivity.class;
    }

}
