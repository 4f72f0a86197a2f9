package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.BankCardBindInfo;
import app.model.types.PaymentCallback;

/**
 * Pays an order in one step through a pay channel (collection/collect1of1.do) after the token
 * check. A token failure is passed to callback.onProgress.
 */
public final class ExchangeRequest {
  private final BankCardBindInfo bindInfo;
  private final double amount;
  private final String cardNumber;
  private final String orderNo;

  ExchangeRequest(BankCardBindInfo bindInfo, double amount, String cardNumber, String orderNo) {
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
        ActionGateway.getInstance().requestFileDownload(callback, bindInfo, amount, cardNumber, orderNo);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
