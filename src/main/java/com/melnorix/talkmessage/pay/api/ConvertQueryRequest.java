package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.BankCardBindInfo;
import app.model.types.PaymentCallback;

/**
 * Starts a two-step channel payment of an order (collection/collect1of2.do) after the token
 * check. A token failure is passed to callback.onProgress.
 */
public final class ConvertQueryRequest {
  private final BankCardBindInfo bindInfo;
  private final double amount;
  private final String cardNumber;
  private final String orderNo;

  ConvertQueryRequest(BankCardBindInfo bindInfo, double amount, String cardNumber, String orderNo) {
    this.bindInfo = bindInfo;
    this.amount = amount;
    this.cardNumber = cardNumber;
    this.orderNo = orderNo;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestFileUpload(callback, bindInfo, amount, cardNumber, orderNo);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
