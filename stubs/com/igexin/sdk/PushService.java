// Stand-in for the Getui push SDK (not available from a registry): the SDK's own service, which
// here runs nothing and binds nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
