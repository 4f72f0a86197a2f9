package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

/**
 * Sets the pay password (user/setTradePassword.do) after the token check. A token failure is passed to callback.onProgress.
 */
public final class GroupInfoRequest {
  private final String password;

  GroupInfoRequest(String password) {
    this.password = password;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestMarkRead(callback, password);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
