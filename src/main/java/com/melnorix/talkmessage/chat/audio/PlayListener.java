/*
 * Callback contract for playback events. PlayListenerAdapter gives empty bodies, so
 * PlayerStateStore overrides only onPrepared, onProgress and onPaused.
 */
package com.melnorix.talkmessage.chat.audio;

/**
 * 语音播放的回调接口
 */
public interface PlayListener {

    /**
     * 开始播放时的回调,音频准备完成
     */
    void onPrepared();

    /**
     * @param path 当前播放的音频路径
     */
    void onProgress(float duration, String path, String extra);

    void onPaused(String filePath, String messageId);

    void onStatusChanged(int status, String downLoadKey);

    void onSeek(String path, int duration);

    void onVolumeChanged(double volume);

    void onPathChanged(String newPath);

}
