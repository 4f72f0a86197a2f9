/*
 * Sends a string key and a BankCardOperation to ActionGateway.requestSetStatus after a token
 * check, and reports failures through onProgress.
 */
package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.BankCardOperation;
import app.model.types.PaymentCallback;

public class UpdateStringRequest {
  private final String key;

  private final BankCardOperation operation;

  public UpdateStringRequest(String key, BankCardOperation operation) {
    this.key = key;
    this.operation = operation;
  }

  /**
   * Must be called on a worker thread, because ensureToken throws on the main thread.
   */
  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestSetStatus(callback, key, operation);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }

}
