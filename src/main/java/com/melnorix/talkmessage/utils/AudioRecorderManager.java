/*
 * A lazily created single instance forwards play, stop, seek and listener calls to the
 * AudioRecorderPlayer and AudioPlaybackManager singletons. It also keeps its own record of the
 * last started item: path, name, output path and start time. startRecord stores these fields
 * before handing off to the player, and getRecordDuration compares later queries against them. The
 * recorder field is only read here, so getMaxAmplitude returns 0 unless a recorder has been
 * assigned. Several methods synchronize on this instance, but the getters and setters of the
 * stored fields do not.
 */
package com.melnorix.talkmessage.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;

import app.log.AsyncLog;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.melnorix.talkmessage.chat.audio.AudioPlaybackManager;
import com.melnorix.talkmessage.chat.audio.AudioRecorderPlayer;
import com.melnorix.talkmessage.chat.audio.PlayListener;

import java.io.File;

@SuppressLint("HandlerLeak")
public class AudioRecorderManager {

    private String recordPath = null;
    /**
     * Held as an Optional so that both null and empty names end up absent through setRecordName.
     */
    private Optional<String> recordName = Optional.absent();
    private String outputPath = null;

    private MediaRecorder recorder = null;

    /**
     * Wall-clock milliseconds captured when startRecord ran, not an elapsed length.
     */
    private long startTime = 0;

    private static AudioRecorderManager instance;

    /**
     * Synchronized so that two threads making the first call cannot each build an instance.
     */
    public static synchronized AudioRecorderManager getInstance() {
        if (instance == null) {
            instance = new AudioRecorderManager();
        }

        return instance;
    }

    /**
     * 音频播放
     *
     * @param callbackMedia
     * @param context
     */
    public void playMessage(PlayListener callbackMedia, Context context) {
        AudioRecorderPlayer.getInstance().addListener(callbackMedia, context);
    }

    // 停止录音
    public synchronized void stopRecording() {
        // Both this and startRecording call stopRecord; only the flag differs.
        AudioRecorderPlayer.getInstance().stopRecord(false);
    }

    /**
     * Stores nothing; the path only goes to the player's deleteFile.
     */
    public synchronized void setSavePath(String savePath) {
        AudioRecorderPlayer instance = AudioRecorderPlayer.getInstance();
        instance.deleteFile(savePath);
    }

    public String getRecordPath() {
        return recordPath;
    }

    public Optional<String> getRecordName() {
        return recordName;
    }

    /**
     * Any exception from the recorder is logged and 0 is returned, so callers always get a number.
     */
    public synchronized int getMaxAmplitude() {
        int max = 0;
        try {
            if (recorder != null) {
                max = recorder.getMaxAmplitude();
            }
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
        return max;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public long getRecordDuration(String path, String recordName2) {
        long duration = 0;
        // A null path, or a null or empty name, returns 0 before any comparison.
        if (path == null || Strings.isNullOrEmpty(recordName2)) {
            return duration;
        }

        // A value comes back only when both path and name match the stored ones, and that value is
        // startTime, an absolute timestamp. Stored ("/a", "x") queried with ("/a", "y") returns 0.
        // An absent stored name compares as "", which cannot match because empty names already
        // returned above.
        if (path.equals(this.recordPath)
                && recordName2.equals(this.recordName.or(""))) {
            duration = startTime;
        }

        return duration;
    }

    /*
     * 是否正在播放音频
     */
    public boolean isPlaying() {
        return AudioRecorderPlayer.getInstance().isPlaying();
    }

    /**
     * 检查文件是否存在
     *
     * @param path
     * @return
     */
    public boolean fileExists(String path) {
        if (path == null) {
            return false;
        }

        return new File(path).exists();
    }

    public String startRecord(String savePath, String path, int layerId, String recordName) {

        setRecordPath(path);
        // Uses the name passed to this call. With a previous name "a" and a new one "b", the
        // output is "b"; on the first call it is also the new name.
        setOutputPath(recordName);
        setRecordName(recordName);

        startTime = System.currentTimeMillis();
        AudioPlaybackManager.getInstance().removeFromPlaylist(recordName, false);
        return AudioRecorderPlayer.getInstance().playWithDefaultStream(savePath, path, layerId, recordName);
    }

    public String startRecordWithDefaults(String savePath, String path, String recordName) {
        // Passes -1 as the layer id and otherwise behaves exactly like startRecord.
        return startRecord(savePath, path, -1, recordName);
    }

    /**
     * Forwards to removeListener, so the given callback is detached rather than registered.
     */
    public void setPlayCallback(PlayListener callback) {
        AudioRecorderPlayer.getInstance().removeListener(callback);
    }

    public void playFrom(String path, int progress) {
        AudioRecorderPlayer.getInstance().seekIfSamePath(path, progress);
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordName(String recordName) {
        // emptyToNull followed by fromNullable maps both null and "" to absent, while "voice1"
        // becomes Optional.of("voice1").
        this.recordName = Optional.fromNullable(Strings.emptyToNull(recordName));
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public synchronized void startPlay(String path) {
        AudioRecorderPlayer audioPlayer = AudioRecorderPlayer.getInstance();
        // Forwards the path to the player's startRecord method.
        audioPlayer.startRecord(path);
    }

    public void stopPlay() {
        AudioRecorderPlayer.getInstance().stopPlay();
    }

    // 开始录音
    public synchronized void startRecording() {
        AudioRecorderPlayer.getInstance().stopRecord(true);
    }
}
