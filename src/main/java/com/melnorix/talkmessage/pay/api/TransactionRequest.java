package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;
import app.model.types.TransactionType;

/**
 * Lists the pay channels for an amount and business (account/listPayChannel.do) after the token
 * check. A token failure is passed to callback.onProgress.
 */
public final class TransactionRequest {
  private final float amount;
  private final TransactionType type;

  TransactionRequest(float amount, TransactionType type) {
    this.amount = amount;
    this.type = type;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestScheduledSend(callback, amount, type);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
