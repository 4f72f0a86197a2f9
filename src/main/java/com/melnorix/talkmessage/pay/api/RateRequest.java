package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

/**
 * Asks for the app payment address of an amount (alipay/couponAppPayURL.do) after the token
 * check. A token failure is passed to callback.onProgress.
 */
public final class RateRequest {
  private final double amount;

  RateRequest(double amount) {
    this.amount = amount;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestBalanceUpdate(callback, amount);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
