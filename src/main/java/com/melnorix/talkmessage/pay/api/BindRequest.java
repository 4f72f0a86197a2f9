package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.BankCardBindInfo;
import app.model.types.PaymentCallback;

/**
 * Binds a card to a pay channel (account/payChannelBindBankCard.do) after the token check. A token failure is passed to callback.onProgress.
 */
public final class BindRequest {
  private final String cardNumber;
  private final BankCardBindInfo bindInfo;

  BindRequest(String cardNumber, BankCardBindInfo bindInfo) {
    this.cardNumber = cardNumber;
    this.bindInfo = bindInfo;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestGroupMute(callback, cardNumber, bindInfo.getBindId());
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
