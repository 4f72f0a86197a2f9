/*
 * A service that the sync framework binds to. It hands back the binder of one sync adapter shared
 * by the whole process. A sync transfers no data; it only sends a change notice for
 * LoveAccountProvider.CONTENT_URI.
 */
package com.melnorix.talkmessage.service.keeplive;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

public class LoveSyncService extends Service {

    /**
     * The adapter and lock are static so that every instance of the service shares one adapter.
     * The lock ensures only one adapter is created.
     */
    private static final Object lock = new Object();
    private static LoveSyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate always runs before onBind for a service, so syncAdapter is already set here.
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        synchronized (lock) {
            if (syncAdapter == null) {
                // Passing the application context keeps the adapter, which outlives this service
                // instance, from holding on to the service.
                syncAdapter = new LoveSyncAdapter(getApplicationContext(),true);
            }
        }
    }

    static class LoveSyncAdapter extends AbstractThreadedSyncAdapter {

        public LoveSyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
            // The null observer and syncToNetwork=false send only a local change notice, without
            // asking for another sync.
            getContext().getContentResolver().notifyChange(LoveAccountProvider.CONTENT_URI,null,false);
        }
    }
}
