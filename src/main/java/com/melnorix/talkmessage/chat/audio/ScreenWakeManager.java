/*
 * Keeps the activity screen on while any audio mode holds a token. register stores a token only
 * when no token of the same mode is present, so there is at most one per mode. FLAG_KEEP_SCREEN_ON
 * is set the first time the list is non-empty. unregister and clear clear the flag once no tokens
 * remain, and flagApplied stops the add or clear from repeating.
 */
package com.melnorix.talkmessage.chat.audio;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理屏幕唤醒
 */
public class ScreenWakeManager {

    private List<ModeToken> holders = new ArrayList<>();
    private boolean flagApplied = false;

    private ScreenWakeManager() {

    }

    /**
     * context must be an Activity, since it is cast when the flag is applied. Registering a mode
     * twice leaves the list unchanged but still reaches applyKeepScreenOn.
     */
    public void register(Context context, ModeToken token) {
        if (holders == null)
            holders = new ArrayList<>();

        if (holders.size() > 0) {
            List<ModeToken> sameModes = new ArrayList<>();
            for (ModeToken t : holders) {
                if (t.mode == token.mode) {
                    sameModes.add(t);
                }
            }
            if (sameModes.isEmpty()) {
                holders.add(token);
            }
        } else {
            holders.add(token);
        }
        applyKeepScreenOn(context);
    }

    public void clear(Context context) {
        if (holders != null)
            holders.clear();
        releaseIfUnused(context);
    }

    /**
     * ModeToken is an inner class, so a token needs an enclosing manager; this builds one from the
     * singleton.
     */
    public ModeToken createToken(AudioMode mode) {
        return new ModeToken(mode);
    }

    /**
     * Matching is by mode, not identity, so any token of the same mode removes the stored one.
     */
    public void unregister(Context context, ModeToken token) {
        if (holders.size() > 0) {
            Iterator<ModeToken> iterator = holders.iterator();
            while (iterator.hasNext()) {
                ModeToken next = iterator.next();
                if (token.mode == next.mode) {
                    iterator.remove();
                }
            }
        }
        releaseIfUnused(context);
    }

    private void releaseIfUnused(Context context) {
        if (flagApplied && (holders == null || holders.isEmpty())) {
            flagApplied = false;
            if (context != null) {
                clearKeepScreenOn(context);
            }
        }
    }

    /**
     * 取消屏幕常亮
     */
    private void clearKeepScreenOn(Context context) {
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void applyKeepScreenOn(Context context) {
        if (holders == null || holders.size() <= 0) {
            return;
        }
        // With a null context nothing is set and flagApplied stays false, so a later register with
        // a context still applies the flag.
        if (!flagApplied && context != null) {
            flagApplied = true;
            addKeepScreenOn(context);
        }
    }

    private void addKeepScreenOn(Context context) {
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static ScreenWakeManager getInstance() {
        return InstanceHolder.instance;
    }


    public enum AudioMode {
        TALK_MODE,
        RECORDING,
        AUDIO_PLAYING
    }

    public class ModeToken {
        private AudioMode mode;

        public ModeToken(AudioMode mode) {
            this.mode = mode;
        }
    }

    private static class InstanceHolder {
        private static ScreenWakeManager instance = new ScreenWakeManager();
    }
}
