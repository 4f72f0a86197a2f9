/*
 * On each alarm broadcast, schedules the next alarm and then, on a background thread, sends a ping
 * protocol message through the session when the signer reports an authenticated state. If a
 * setting is enabled it then also refreshes the bot list.
 */
package com.melnorix.talkmessage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.state.SettingsStore;
import app.session.SessionBase;
import app.config4.AppConfig;
import app.session.sign.NonceSigner;

import com.melnorix.talkmessage.bot.BotListManager;
import com.melnorix.talkmessage.task.IoController;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        runScheduledTasks();
    }

    public void runScheduledTasks() {
        // Rescheduling runs before the background work and does not depend on it, so the alarm
        // chain continues even when the ping is skipped.
        TalkMessageService.scheduleAlarm();
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                if(NonceSigner.getInstance().isAuthenticated()){
                    SessionBase.getInstance().sendMessage(AppConfig.getInstance().getServiceFactory().createPingProtocol());
                    if(SettingsStore.getInstance().isEnabled()){
                        BotListManager.getInstance().refreshBotList();
                    }
                }
            }
        });
    }
}
