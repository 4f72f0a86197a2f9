package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

/**
 * Checks the pay password (user/validateTradePassword.do) after the token check. A token failure is passed to callback.onProgress.
 */
public final class UserInfoRequest {
  private final String password;

  UserInfoRequest(String password) {
    this.password = password;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestRemoveMember(callback, password);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
