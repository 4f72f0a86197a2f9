/*
 * Sends one id to ActionGateway.requestBlockUser once the token check succeeds, and otherwise
 * reports the failure code through onProgress.
 */
package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

public class DeleteRequest {
  private final String id;

  public DeleteRequest(String id) {
    this.id = id;
  }

  /**
   * Must be called off the main thread.
   */
  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestBlockUser(callback, id);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
