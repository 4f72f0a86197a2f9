package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

/**
 * Asks for the Alipay authorisation address (alipay/userAuthURL.do) after the token check. A token failure is passed to callback.onProgress.
 */
public final class AccountRequest {
  private final String tradeNo;

  AccountRequest(String tradeNo) {
    this.tradeNo = tradeNo;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestVerifyCode(callback, tradeNo);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
