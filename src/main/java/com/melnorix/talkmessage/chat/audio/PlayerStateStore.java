/*
 * Keeps a play state and a progress value for each key, created lazily. The first get or set for a
 * key builds a PlayerState, which passes a PlayListenerAdapter subclass to
 * AudioRecorderManager.playMessage. That listener's callbacks move the entry between PLAYING, STOP
 * and PAUSE as playback events arrive. Later calls with the same key reuse the entry and ignore
 * their filePath argument, because the path is fixed at creation. The map is static; after
 * clearStates the next call creates and hooks up a fresh entry.
 */
package com.melnorix.talkmessage.chat.audio;

import app.util.collect.StringUtils;
import com.melnorix.talkmessage.utils.AudioRecorderManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放状态储存类
 */
public class PlayerStateStore {

    private static final PlayerStateStore instance = new PlayerStateStore();
    private static final Map<String, PlayerState> states = new HashMap<>();

    public static PlayerStateStore getInstance() {
        return instance;
    }

    private PlayerStateStore() {
    }

    /**
     * Creates at most one entry per exact key. A new entry also runs registerListener, so even a
     * read such as getPlayState has that side effect.
     */
    private PlayerState getOrCreateState(String key, String path) {
        if (states.containsKey(key)) {
            return states.get(key);
        } else {
            PlayerState playerState = new PlayerState(key, path);
            states.put(key, playerState);
            return playerState;
        }
    }

    public PlayState getPlayState(String key, String filePath) {
        PlayerState state = getOrCreateState(key, filePath);
        return state.getPlayState();
    }

    public float getVolume(String key, String filePath) {
        PlayerState state = getOrCreateState(key, filePath);
        return state.getVolume();
    }

    public void setVolume(String key, String filePath, float volume) {
        PlayerState state = getOrCreateState(key, filePath);
        state.setVolume(volume);
    }

    public void setPlayState(String key, String filePath, PlayState playState) {
        PlayerState state = getOrCreateState(key, filePath);
        state.setPlayState(playState);
    }

    public void clearStates() {
        states.clear();
    }

    private static class PlayerState {
        private PlayState playState = PlayState.STOP;
        /**
         * Starts at 0 and is reset to 0 on STOP; otherwise it holds the last first argument
         * reported by onProgress.
         */
        private float volume = 0f;
        private final String path;
        private final String key;

        public PlayerState(String key, String path) {
            this.path = path;
            this.key = key;
            registerListener();
        }

        /**
         * 监听播放状态
         */
        private void registerListener() {
            AudioRecorderManager.getInstance().playMessage(new PlayListenerAdapter() {
                @Override
                public void onPrepared() {
                    // The entry becomes PLAYING only when the current record name equals this key,
                    // ignoring case. An absent name is treated as "" and so matches no non-empty
                    // key.
                    String playingKey = AudioRecorderManager.getInstance().getRecordName().or("");
                    if (StringUtils.equalsIgnoreCase(playingKey, getKey())) {
                        setPlayState(PlayState.PLAYING);
                    }
                }

                @Override
                public void onProgress(float duration, String path, String extra) {
                    super.onProgress(duration, path, extra);
                    // Both the reported path and the player's extra must match this entry,
                    // ignoring case, so progress for other messages is dropped.
                    if (StringUtils.equalsIgnoreCase(path, getPath())
                            && StringUtils.equalsIgnoreCase(AudioRecorderPlayer.getInstance().getExtra(), key)) {
                        setVolume(duration);
                    }
                }

                @Override
                public void onPaused(String path, String extra) {
                    super.onPaused(path, extra);
                    String playingKey = AudioRecorderManager.getInstance().getRecordName().or("");
                    // With a matching path and key, a PLAYING entry becomes STOP and its value is
                    // reset to 0. Any other pause turns a PLAYING entry into PAUSE, for example
                    // pausing message B pauses a playing entry A. Entries that are not PLAYING are
                    // left unchanged.
                    if (StringUtils.equalsIgnoreCase(path, getPath()) && StringUtils.equalsIgnoreCase(playingKey, getKey())) {
                        if (getPlayState() == PlayState.PLAYING) {
                            setPlayState(PlayState.STOP);
                            setVolume(0);
                        }
                    } else {
                        if (getPlayState() == PlayState.PLAYING) {
                            setPlayState(PlayState.PAUSE);
                        }
                    }
                }
            }, null);
        }

        public String getPath() {
            return path;
        }

        public float getVolume() {
            return volume;
        }

        public PlayState getPlayState() {
            return playState;
        }

        public String getKey() {
            return key;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        public void setPlayState(PlayState playState) {
            this.playState = playState;
        }
    }

}
