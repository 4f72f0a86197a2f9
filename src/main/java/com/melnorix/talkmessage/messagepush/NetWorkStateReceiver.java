package com.melnorix.talkmessage.messagepush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.nim.avchatkit.AVChatFromService;

/**
 * Connectivity receiver that each ShanLiaoActivity registers while resumed. It tells the call
 * service's listener (AVChatFromService.listener) the network state: -100 when no network is
 * connected, otherwise the ConnectivityManager type of the active network.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateListener {
        void onChangeListener(int code);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkStateListener listener = AVChatFromService.listener;
        if (listener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        listener.onChangeListener(info != null && info.isConnected() ? info.getType() : -100);
    }
}
