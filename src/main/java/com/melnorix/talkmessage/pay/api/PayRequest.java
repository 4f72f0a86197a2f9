package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

/**
 * Withdraws the amount to the card (account/withdraw.do) with the pay password, after the token
 * check. A token failure is passed to callback.onProgress.
 */
public final class PayRequest {
  private final String cardNumber;
  private final double amount;
  private final String password;

  PayRequest(String cardNumber, double amount, String password) {
    this.cardNumber = cardNumber;
    this.amount = amount;
    this.password = password;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestTranslate(callback, cardNumber, amount, password);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
