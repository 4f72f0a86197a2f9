/*
 * UploadParams wrapper holding one AppCredentials result, fixed at construction and returned by
 * getResult.
 */
package app.net.model;

import app.net.dto.AppCredentials;
import app.upload2.UploadParams;

public final class ResponseHolder extends UploadParams {

	private final AppCredentials result;

	public ResponseHolder(AppCredentials result) {
		this.result = result;
	}

	public AppCredentials getResult() {
		return result;
	}
}
