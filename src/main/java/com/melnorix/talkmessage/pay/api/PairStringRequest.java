/*
 * Passes a key and value pair to ActionGateway.requestCancelTask after a token check, or passes
 * the check's error code to onProgress.
 */
package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

public class PairStringRequest {
  private final String key;

  private final String value;

  /**
   * ethWallet becomes key and blockHash becomes value, in that order.
   */
  public PairStringRequest(String ethWallet, String blockHash) {
    this.key = ethWallet;
    this.value = blockHash;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestCancelTask(callback, key, value);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
