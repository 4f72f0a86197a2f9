package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

/**
 * Looks up the bank of a card number (user/getBankCardinfo.do) after the token check. A token failure is passed to callback.onProgress.
 */
public final class BalanceQueryRequest {
  private final String cardNumber;

  BalanceQueryRequest(String cardNumber) {
    this.cardNumber = cardNumber;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestNicknameChange(callback, cardNumber);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
