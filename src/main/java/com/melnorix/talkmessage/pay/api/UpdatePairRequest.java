/*
 * Sends a key and value to ActionGateway.requestFriendRequest once the token check succeeds, and
 * otherwise passes the error code to onProgress.
 */
package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

public class UpdatePairRequest {
  private final String key;

  private final String value;

  public UpdatePairRequest(String key, String value) {
    this.key = key;
    this.value = value;
  }

  /**
   * ensureToken throws if this runs on the main thread.
   */
  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestFriendRequest(callback, key, value);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
