/*
 * Reads and writes boolean flags in the app preferences that record whether an audio message track
 * and an audio talk track are saved. Each key joins a fixed prefix with the current user id and
 * the build type name, so each account and build keeps its own flag.
 */
package com.melnorix.talkmessage.chat.floatmenu.helper;

import app.config.EnvironmentConfig;
import app.state.SettingsStore;

import com.lanvevo.android.cache.AppPreferences;

public class AudioPrefs {
    public static boolean isAudioMessageSaved() {
        return AppPreferences.isCustomEnabled(messageAudioKey());
    }

    public static boolean isAudioTalkSaved() {
        return AppPreferences.getCustomBoolean(talkAudioKey());
    }

    /**
     * The key is rebuilt on every call, so a change of signed-in user switches to that user's flag
     * with no reset step.
     */
    private static String messageAudioKey() {
        return "KEY_CHAO_XIN_AUDIO_MESSAGE_SAVED_TRACK" + SettingsStore.getInstance().getUserId() + EnvironmentConfig.getInstance().getBuildType().name();
    }

    private static String talkAudioKey() {
        return "KEY_CHAO_XIN_AUDIO_TALK_SAVED_TRACK" + SettingsStore.getInstance().getUserId() + EnvironmentConfig.getInstance().getBuildType().name();
    }

    /**
     * Only the message flag can be written here; it uses the same key that isAudioMessageSaved
     * reads.
     */
    public static void setAudioMessageSaved(boolean isSaved) {
        AppPreferences.setCustomBoolean(messageAudioKey(), isSaved);
    }
}
