/*
 * UploadTask's handler calls this on the main thread with progress values and then one final
 * success or failure result.
 */
package app.upload;

import app.net.model.SignedPayload;

public interface UploadListener {

    void onProgress(UploadTask task, int currentSize, int totalSize);

    void onComplete(UploadTask task, boolean isSuccess,
                    SignedPayload result, Exception error);
}
