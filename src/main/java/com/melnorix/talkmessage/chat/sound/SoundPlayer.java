/*
 * Plays two short UI sound effects through one shared SoundPool that loadSounds builds on first
 * use. loadSounds loads both samples in the background. playFirstSound and playSecondSound try to
 * play at once and queue the sample when it is not ready. The load-complete listener then plays a
 * queued sample when its load succeeds.
 */
package com.melnorix.talkmessage.chat.sound;

import android.media.AudioManager;
import android.media.SoundPool;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SoundPlayer {

    /**
     * Maps the keys firstSoundId and secondSoundId to the sample ids that SoundPool.load returns.
     */
    private static Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    private static SoundPool soundPool;
    /**
     * Synchronized because the load-complete callback and the play methods can run on different
     * threads.
     */
    private static final Set<Integer> pendingSampleIds = Collections.synchronizedSet(new HashSet<Integer>());

    private static SoundPlayer instance = null;

    private static int firstSoundId = 1;
    private static int secondSoundId = 2;

    private SoundPlayer() {
    }

    /**
     * 获取实例
     */
    public static SoundPlayer getInstance() {
        // Double-checked lazy creation; the instance holds no state, and all sound state is
        // static.
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    // SoundPool(int maxStreams, int streamType, int srcQuality)
    public static void loadSounds() {
        if (soundPool == null) {
            // Up to 10 streams at once on the music stream.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // remove returns true only for a sample that was requested before it finished
                    // loading, so a queued sample plays once, and status 0 means the load
                    // succeeded.
                    if (pendingSampleIds.remove(sampleId) && status == 0) {
                        pool.play(sampleId, 1, 1, 0, 0, 1);
                    }
                }
            });

            // load returns immediately; the sample is ready only when the load-complete callback
            // fires.
            soundIds.put(firstSoundId, soundPool.load(ContextUtils.getAppContext(), R.raw.video_completed, 1));
            soundIds.put(secondSoundId, soundPool.load(ContextUtils.getAppContext(), R.raw.btn_bottom_bar, 1));
        }
    }

    /**
     * 播放第二个音效
     */
    public void playSecondSound() {
        loadSounds();
        if (soundPool == null) {
            return;
        }

        playOrQueue(soundIds.get(secondSoundId));
    }

    /**
     * 播放第一个音效
     */
    public void playFirstSound() {
        loadSounds();
        if (soundPool == null) {
            return;
        }

        playOrQueue(soundIds.get(firstSoundId));
    }

    // Full left and right volume, priority 0, no loop, normal rate 1.0; a sample still loading plays once it is ready.
    private static void playOrQueue(int sampleId) {
        // play returns 0 when the sample cannot play yet, such as while it is still loading.
        if (soundPool.play(sampleId, 1, 1, 0, 0, 1) == 0) {
            pendingSampleIds.add(sampleId);
        }
    }

    /**
     * Pauses every sound still playing; the samples stay loaded.
     */
    public void stop() {
        if (soundPool != null) {
            // Also pauses a queued sample that starts after its load completes, since all active
            // streams are affected.
            soundPool.autoPause();
        }
    }
}
