/*
 * Callbacks for a double progress value, send enabling and completion.
 */
package com.melnorix.talkmessage.chat;

public interface UploadProgressListener {
    void setScrollSpeed(double progress);

    void setSendEnabled(boolean b);

    void onDone();
}
