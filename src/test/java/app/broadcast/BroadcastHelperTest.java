package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lanvevo.android.cache.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class BroadcastHelperTest {

    @Test
    public void aRegisteredReceiverGetsMatchingBroadcastsUntilUnregistered() {
        final List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("text"));
            }
        };
        BroadcastHelper.getInstance().registerReceiver(receiver, new IntentFilter("talk.update"));

        BroadcastHelper.getInstance().sendBroadcast(new Intent("talk.update").putExtra("text", "one"));
        BroadcastHelper.getInstance().sendBroadcast(new Intent("talk.other").putExtra("text", "two"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("one", received.get(0));

        BroadcastHelper.getInstance().unregisterReceiver(receiver);
        BroadcastHelper.getInstance().sendBroadcast(new Intent("talk.update").putExtra("text", "three"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
