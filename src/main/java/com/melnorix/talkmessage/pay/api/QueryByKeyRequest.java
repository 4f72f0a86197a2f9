package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

/**
 * Makes a card the default one (user/setDefaultCard.do) after the token check. A token failure is passed to callback.onProgress.
 */
public final class QueryByKeyRequest {
  private final String cardNumber;

  QueryByKeyRequest(String cardNumber) {
    this.cardNumber = cardNumber;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestJoinGroup(callback, cardNumber);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
