package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.BankCardOperation;
import app.model.types.PaymentCallback;

/**
 * Sends a verification code to the phone (user/sendSmsCode.do) for the operation, after the
 * token check. A token failure is passed to callback.onProgress.
 */
public final class CardQueryRequest {
  private final long phone;
  private final BankCardOperation operation;

  CardQueryRequest(long phone, BankCardOperation operation) {
    this.phone = phone;
    this.operation = operation;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestVerificationAction(callback, phone, operation);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
