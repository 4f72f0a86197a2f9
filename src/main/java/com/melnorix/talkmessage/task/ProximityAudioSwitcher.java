/*
 * Switches audio playback between the earpiece and the loudspeaker from proximity and
 * accelerometer readings. start registers both sensors through SensorHelper after resetting the
 * motion state; onSensorChanged then waits until the device has moved past a threshold, and from
 * then on each proximity reading either routes audio to the earpiece and shows an overlay on the
 * chat screen when something is near, or returns audio to the speaker. stop and onActivityPaused
 * hide the overlay and unregister the sensors after 2 seconds unless start is called again first.
 * audioMode records the mode last set here, so repeated readings don't reapply it.
 */
package com.melnorix.talkmessage.task;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import app.cache.MainThread;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.chat.audio.AudioRecorderPlayer;
import com.melnorix.talkmessage.chat.sensor.SensorHelper;
import com.melnorix.talkmessage.chat.floatmenu.helper.AudioPrefs;
import com.melnorix.talkmessage.utils.AudioRecorderManager;
import com.melnorix.talkmessage.utils.UiUtils;

import java.util.regex.Pattern;

public class ProximityAudioSwitcher extends ControllerBase implements SensorEventListener {
    /**
     * Per-axis change in accelerometer reading, in m/s², beyond which the device counts as moved.
     */
    private static final float MOVE_THRESHOLD = 2.5f;
    AudioManager audioManager;
    /**
     * Tracks the mode this class last set, not a value read back from AudioManager.
     */
    private int audioMode = AudioManager.MODE_NORMAL;
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Previous proximity distance; starting at -1 means the first reading of 0 or more counts as
     * moving away.
     */
    float lastProximity = -1.0f;
    private View overlayView;
    Runnable pendingRunnable;
    /**
     * True from start until the delayed unregister in resetAfterDelay runs.
     */
    boolean registered = false;
    SensorHelper sensorHelper;
    /**
     * baselineSet and moved are reset only when start actually registers the sensors.
     */
    private boolean baselineSet = false;
    private boolean moved = false;

    ProximityAudioSwitcher() {
        isProhibitInCallMode();
        this.audioManager = (AudioManager) ContextUtils.getAppContext().getSystemService("audio");
        this.sensorHelper = new SensorHelper(ContextUtils.getAppContext());
    }

    private FrameLayout findContentFrame(Window win) {
        if (win == null) {
            return null;
        }
        // The overlay is added on top of the activity's content frame.
        return (FrameLayout) win.findViewById(android.R.id.content);
    }

    private void hideOverlay() {
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
            // Detaching the view lets the next showOverlay attach a fresh one.
            if (this.overlayView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.overlayView.getParent()).removeView(this.overlayView);
            }
            this.overlayView = null;
        }
    }

    /**
     * Checks the lowercased Build.MANUFACTURER for a fixed vendor substring; it always returns
     * false before Honeycomb.
     */
    private boolean isXiaomi() {
        if (!SystemUtils.isHoneycombOrLater()) {
            return false;
        }
        String value = Build.MANUFACTURER.toLowerCase();
        Pattern p = Pattern.compile("xiaomi");
        if (p.matcher(value).find()) {
            return true;
        }
        return false;
    }

    private boolean isProhibitInCallMode() {
        // Parses a custom string preference as a boolean.
        return ParseUtils.parseBoolean(AppPreferences.getCustomString("sharedpreference_audiohandler_prohibitincallmode"));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void switchToEarpiece() {
        // With a wired headset plugged in, routing is left alone, and if an in-call mode is
        // already set, nothing is reapplied.
        if (this.audioManager != null && !this.audioManager.isWiredHeadsetOn()) {
            if (this.audioMode != AudioManager.MODE_IN_CALL && this.audioMode != AudioManager.MODE_IN_COMMUNICATION) {
                AudioRecorderPlayer.getInstance().replayEarpiece();
                this.audioManager.setSpeakerphoneOn(false);
                // On Honeycomb or later the mode becomes MODE_IN_COMMUNICATION, which API 11
                // introduced; older versions use MODE_IN_CALL.
                if (isXiaomi() && SystemUtils.isHoneycombOrLater()) {
                    this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    this.audioMode = AudioManager.MODE_IN_COMMUNICATION;
                } else if (SystemUtils.isHoneycombOrLater()) {
                    this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    this.audioMode = AudioManager.MODE_IN_COMMUNICATION;
                } else {
                    this.audioManager.setMode(AudioManager.MODE_IN_CALL);
                    this.audioMode = AudioManager.MODE_IN_CALL;
                }
            }
        }
    }

    private void switchToSpeaker() {
        if (this.audioManager == null || this.audioManager.isWiredHeadsetOn()) {
            return;
        }
        // Only acts when an earpiece mode was set, so repeated far readings do nothing.
        if (this.audioMode != AudioManager.MODE_NORMAL) {
            AudioRecorderPlayer.getInstance().replaySpeaker();
            this.audioManager.setSpeakerphoneOn(true);
            this.audioManager.setMode(AudioManager.MODE_NORMAL);
            this.audioMode = AudioManager.MODE_NORMAL;
        }
    }

    private void showOverlay() {
        // Any existing overlay is removed first, so at most one is attached, and nothing is shown
        // unless audio is playing and the top activity is a ChatActivity.
        hideOverlay();
        if (!AudioRecorderManager.getInstance().isPlaying()) {
            return;
        }
        Activity top = ActivityHelper.getInstance().getActivity();
        Activity activity = top instanceof ChatActivity ? top : null;
        if (activity != null) {
            this.overlayView = UiUtils.inflateViewFromInflater((LayoutInflater) activity.getSystemService("layout_inflater"), 2131493091);
        }
        if (this.overlayView != null && activity != null) {
            findContentFrame(activity.getWindow()).addView(this.overlayView);
            this.overlayView.setVisibility(View.VISIBLE);
        }
    }

    private void resetAfterDelay(boolean switchSpeaker) {
        hideOverlay();
        if (switchSpeaker) {
            switchToSpeaker();
        }
        // Cancels an earlier pending unregister, so only one delayed unregister is ever queued.
        if (this.pendingRunnable != null) {
            MainThread.removeRunnable(this.pendingRunnable);
            this.pendingRunnable = null;
        }
        this.pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (ProximityAudioSwitcher.this.registered) {
                    ProximityAudioSwitcher.this.registered = false;
                    ProximityAudioSwitcher.this.sensorHelper.unregister(ProximityAudioSwitcher.this);
                }
            }
        };
        // After 2000 ms, which is 2 seconds, the sensors are unregistered; a start call within
        // that window cancels this and keeps the current baseline and motion state.
        MainThread.postRunnableDelayed(this.pendingRunnable, 2000);
    }

    /**
     * Pausing hides the overlay but leaves the current audio route unchanged.
     */
    public void onActivityPaused(Activity activity) {
        resetAfterDelay(false);
    }

    public void start() {
        // Cancelling first means a quick stop followed by start never unregisters the sensors.
        if (this.pendingRunnable != null) {
            MainThread.removeRunnable(this.pendingRunnable);
            this.pendingRunnable = null;
        }
        if (!this.registered) {
            this.baselineSet = false;
            this.moved = false;
            this.sensorHelper.register(this);
            this.registered = true;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x;
        float y;
        float z;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            x = event.values[0];
            y = event.values[1];
            z = event.values[2];
            // The first sample after start becomes the baseline and is never updated, so "moved"
            // means drifting from the starting position; for example, a baseline z of 9.8 and a
            // later z of 6.9 give 2.9 > 2.5.
            if (!this.baselineSet) {
                this.lastX = x;
                this.lastY = y;
                this.lastZ = z;
                this.baselineSet = true;
            }
            float deltaX = Math.abs(this.lastX - x);
            float deltaY = Math.abs(this.lastY - y);
            float deltaZ = Math.abs(this.lastZ - z);
            // Once set, moved stays true until the next start resets it.
            if (!this.moved && (deltaX > MOVE_THRESHOLD || deltaY > MOVE_THRESHOLD || deltaZ > MOVE_THRESHOLD)) {
                this.moved = true;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (this.sensorHelper.getProximitySensor() == null) {
                return;
            }
            // With a wired headset plugged in, readings are ignored and lastProximity is not
            // updated.
            if (this.audioManager == null || !this.audioManager.isWiredHeadsetOn()) {
                if (!AudioPrefs.isAudioMessageSaved()) {
                    return;
                }
                x = event.values[0];
                // Until motion is detected, readings only update lastProximity; after that, with a
                // maximum range of 5.0, a reading of 0.0 following 5.0 selects the earpiece, while
                // 5.0 selects the speaker.
                if (this.moved) {
                    // Something is close and not moving away: route audio to the earpiece
                    if (!(x >= this.sensorHelper.getProximitySensor().getMaximumRange()) && !(x > this.lastProximity)) {
                        showOverlay();
                        switchToEarpiece();
                    } else {
                        hideOverlay();
                        switchToSpeaker();
                    }
                }
                this.lastProximity = x;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Unlike a pause, stopping returns audio to the speaker immediately, before the delayed
     * unregister.
     */
    public void stop() {
        resetAfterDelay(true);
    }
}
