/*
 * Creates one device account of a fixed type, if none exists yet, and registers it for automatic
 * and periodic sync on a fixed authority. It also reads and resets two values kept in app
 * preferences. All callers share a single lazily built instance. createAccountInBackground only
 * passes createSyncAccount to IoController.runOnMainThread, so the work runs on whatever thread
 * that method uses.
 */
package com.melnorix.talkmessage.service.keeplive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.os.Bundle;
import android.util.Log;

import com.g.gysdk.R;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.task.IoController;

public class AccountSyncManager {

    /**
     * The holder class is initialised on the first call, so INSTANCE is built once, at that point,
     * and never before.
     */
    public static AccountSyncManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AccountSyncManager INSTANCE = new AccountSyncManager();
    }


    public void createAccountInBackground() {
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                createSyncAccount();
            }
        });
    }


    /**
     * 创建同步账户
     */
    public void createSyncAccount() {

        try {
            AccountManager accountManager = AccountManager.get(ContextUtils.getAppContext());

            // An existing account of this type ends the method at once, so repeated calls never
            // add a second account or register sync again.
            Account[] accounts = accountManager.getAccountsByType("com.melnorix.talkmessage.liao");
            if (accounts.length > 0) {
                return;
            }

            // The account name is the app_name string from the imported R class.
            String identityAccount = ContextUtils.getAppContext().getResources().getString(R.string.app_name);

            Account newAccount = new Account(identityAccount, "com.melnorix.talkmessage.liao");
            // The account gets an empty password and no user data. A false return, for example
            // when the account already exists, skips all three sync settings.
            if (accountManager.addAccountExplicitly(newAccount, "", null)) {
                ContentResolver.setIsSyncable(newAccount, "com.melnorix.talkmessage.liao.sync.authority", 1);
                ContentResolver.setSyncAutomatically(newAccount, "com.melnorix.talkmessage.liao.sync.authority", true);
                // Periodic sync uses empty extras and a period of 296, which addPeriodicSync reads
                // as seconds.
                ContentResolver.addPeriodicSync(newAccount, "com.melnorix.talkmessage.liao.sync.authority", new Bundle(), 296L);
            }
        } catch (Exception e) {
            // Every exception is logged at info level and dropped, so callers never learn that
            // account or sync setup failed.
            Log.i("Messageservice", "sync account error.");
        }
    }

    /**
     * 是否支持同步
     */
    public boolean isSyncEnabled() {
        return AppPreferences.isSelfStartTurnOn(ContextUtils.getAppContext());
    }

    /**
     * Turns self-start back on and sets the saved foreground-start count to zero.
     */
    public void resetSyncSettings() {
        AppPreferences.setSelfStartTurnOn(ContextUtils.getAppContext(), true);
        AppPreferences.saveServiceStartForegroundTimes(ContextUtils.getAppContext(), 0);
    }
}
