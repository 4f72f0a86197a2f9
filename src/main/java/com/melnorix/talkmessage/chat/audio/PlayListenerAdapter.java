/*
 * Gives every PlayListener callback an empty body, so a subclass overrides just the events it
 * needs. The super calls in PlayerStateStore's onProgress and onPaused therefore do nothing.
 */
package com.melnorix.talkmessage.chat.audio;

/**
 * 语音播放回调的空实现
 */
public class PlayListenerAdapter implements PlayListener {


    @Override
    public void onPrepared() {

    }


    @Override
    public void onProgress(float duration, String path, String extra) {
    }

    @Override
    public void onPaused(String filePath, String messageId) {

    }

    @Override
    public void onStatusChanged(int status, String downLoadKey) {

    }

    @Override
    public void onSeek(String path, int duration) {

    }

    @Override
    public void onVolumeChanged(double volume) {

    }

    @Override
    public void onPathChanged(String newPath) {

    }

}
