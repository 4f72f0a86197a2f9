package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

/**
 * Transfers the amount to the user (account/transfer.do) with the remark and the pay password,
 * after the token check. A token failure is passed to callback.onProgress.
 */
public final class TransactionSaveRequest {
  private final long userId;
  private final double amount;
  private final String remark;
  private final String password;

  TransactionSaveRequest(long userId, double amount, String remark, String password) {
    this.userId = userId;
    this.amount = amount;
    this.remark = remark;
    this.password = password;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestForwardMessage(callback, userId, amount, remark, password);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
