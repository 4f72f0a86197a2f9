/*
 * Callback for an UploadTask: onProgress gives the amount read against the total, and
 * onLoadComplete gives success, the signed result or the exception.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import app.net.model.SignedPayload;
import app.upload.UploadTask;

public interface ImageLoadCallback {
	void onProgress(UploadTask task, int totalRead, int total);
	public void onLoadComplete(UploadTask task, boolean success, SignedPayload result, Exception e);
}
