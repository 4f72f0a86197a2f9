/*
 * Gives each PlayListener callback it overrides an empty body, so it can be passed wherever a
 * PlayListener is required when none of the prepare, progress, pause, seek, status or volume
 * events need handling.
 */
package com.melnorix.talkmessage.chat.bottombar.record.listener;

import com.melnorix.talkmessage.chat.audio.PlayListener;

public class NoOpRecordListener implements PlayListener {
    @Override
    public void onPrepared() {

    }

    @Override
    public void onProgress(float progress, String path, String text) {

    }

    @Override
    public void onPaused(String path, String text) {

    }

    @Override
    public void onPathChanged(String path) {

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
}
