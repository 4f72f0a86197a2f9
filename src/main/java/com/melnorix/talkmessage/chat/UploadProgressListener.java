package com.melnorix.talkmessage.chat;

/**
 * Callbacks for upload progress, send-button state and completion.
 */
public interface UploadProgressListener {
    void setProgress2(double progress);

    void setSendEnabled(boolean b);

    void onDone();
}
