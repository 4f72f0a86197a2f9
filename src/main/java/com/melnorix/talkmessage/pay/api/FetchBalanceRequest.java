package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

/**
 * Pays an order from the balance (collection/useAccountBalance.do) with the pay password, after
 * the token check. A token failure is passed to callback.onProgress.
 */
public final class FetchBalanceRequest {
  private final String orderNo;
  private final double amount;
  private final String password;

  FetchBalanceRequest(String orderNo, double amount, String password) {
    this.orderNo = orderNo;
    this.amount = amount;
    this.password = password;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestMediaUpload(callback, orderNo, amount, password);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
