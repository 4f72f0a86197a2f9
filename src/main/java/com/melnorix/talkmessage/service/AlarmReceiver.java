package com.melnorix.talkmessage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.state.SettingsStore;
import app.session.SessionBase;
import app.event.registry.RegistryProvider;
import app.session.sign.NonceSigner;

import com.melnorix.talkmessage.bot.BotListManager;
import com.melnorix.talkmessage.task.IoController;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        runScheduledTasks();
    }

    public void runScheduledTasks() {
        TalkMessageService.scheduleAlarm();
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                if(NonceSigner.getInstance().isAuthenticated()){
                    SessionBase.getInstance().sendMessage(RegistryProvider.getInstance().getRegistry().getPayload());
                    if(SettingsStore.getInstance().isEnabled()){
                        BotListManager.getInstance().refreshBotList();
                    }
                }
            }
        });
    }
}
