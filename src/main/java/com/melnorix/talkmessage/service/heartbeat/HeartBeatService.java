package com.melnorix.talkmessage.service.heartbeat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.session.state.Platform;
import app.facade.SyncFacade;

import com.blankj.utilcode.util.NetworkUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.service.keeplive.HideForegroundService;

/**
 * Foreground service that calls SyncFacade.reset every 5 seconds while the network check passes.
 * It also keeps a silent looping player that plays while the screen is off.
 */
public class HeartBeatService extends Service {

    private Handler handler = new Handler();

    /**
     * Set through the binder and passed to Platform.from to choose the notification text.
     */
    private int interval = 0;

    private MediaPlayer player = null;

    class HeartBeatBinder extends Binder implements IntervalController {

        /**
         * The value only selects the Platform shown in the notification, and the beat period stays
         * 5 seconds. Removing before posting keeps a single loop running when this is called
         * again.
         */
        @Override
        public void setInterval(Integer second) {
            interval = second;
            if(handler != null)
                handler.removeCallbacks(heartBeatTask);
            handler.post(heartBeatTask);
            startForegroundNotice();
        }
    }

    private Runnable heartBeatTask = new Runnable(){
        @Override
        public void run(){
            if(NetworkUtils.isConnected()) {
                SyncFacade.getInstance().reset();
            }

            // The next beat is scheduled even when the check fails, so only removeCallbacks stops
            // the loop.
            handler.postDelayed(heartBeatTask, 5000L);

        }

    };

    private void initPlayer(){
        if (player == null) {
            // create can return null, so player may stay null and every later use checks for it.
            player = MediaPlayer.create(this, R.raw.voipcall);
            if (player != null) {
                // Volume is 0 on both channels, so playback is silent.
                player.setVolume(0, 0);
                player.setLooping(true);
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
            }
        }
    }

    private void startForegroundNotice() {
        NotificationManager notificationManager = (NotificationManager) ContextUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextUtils.getAppContext(),ContextUtils.getAppContext().getPackageName());
        // Channels exist from API 26. The channel id is the package name, matching the builder's
        // id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(ContextUtils.getAppContext().getPackageName());
            NotificationChannel notificationChannel = new NotificationChannel(ContextUtils.getAppContext().getPackageName(), "ChatNow", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        try {
            String msgContent = ContextUtils.getAppContext().getString(R.string.in_melnorix);
            // Only the MAC, WEB, LINUX and WINDOWS platforms replace the default in_melnorix text
            // with the platform name.
            Platform platform = Platform.from(interval);
            switch (platform) {
                case MAC:
                case WEB:
                case LINUX:
                case WINDOWS:
                    msgContent = String.format(ContextUtils.getAppContext().getString(R.string.device_is_connected), Platform.from(interval).name());
                    break;
            }
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setContentTitle("ChatNow");
            builder.setContentText(msgContent);
            builder.setWhen(0L);
            builder.setSmallIcon(R.mipmap.logo);
            Bitmap largeIcon = BitmapFactory.decodeResource(ContextUtils.getAppContext().getResources(), R.mipmap.logo);
            builder.setLargeIcon(largeIcon);
        } catch (Exception e) {
            // If building the content fails, a small icon is still set because a notification
            // needs one.
            builder.setSmallIcon(R.mipmap.logo);
        }
        Notification notification = builder.build();

        // 13691 is a fixed notification id, so repeated calls update the same foreground
        // notification.
        startForeground(13691, notification);
        try {
            // Below API 25 HideForegroundService is also started, and any failure there is
            // ignored.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                startService(new Intent(this, HideForegroundService.class));
            }
        }catch (Exception e){

        }

    }

    private void pausePlayer(){
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    private void resumePlayer(){
        if (player != null) {
            if (!player.isPlaying()) {
                player.start();
            }
        }
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off starts the silent playback, and screen on pauses it.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
                resumePlayer();
            }else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
                pausePlayer();
            }
        }
    }

    private ScreenStateReceiver screenReceiver;

    /**
     * Called on every onStartCommand.
     */
    private void registerScreenReceiver(){
        if (screenReceiver == null){
            screenReceiver = new ScreenStateReceiver();
        }
        IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        this.registerReceiver(screenReceiver, screenOnFilter);
        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        this.registerReceiver(screenReceiver, screenOffFilter);
        this.registerReceiver(screenReceiver, screenOffFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new HeartBeatBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null)
            handler.removeCallbacks(heartBeatTask);
        if (player != null){
            player.pause();
            player.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(true);
        }
        if (screenReceiver != null)
            unregisterReceiver(screenReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        registerScreenReceiver();
        initPlayer();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
