/*
 * Sends a bound card, an amount and a currency code to ActionGateway.requestDeleteMessage once a
 * token check passes.
 */
package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.BankCardBindInfo;
import app.model.types.PaymentCallback;

public class ConvertRequest {
  private final BankCardBindInfo bindInfo;

  private final double amount;

  private final String remark;

  /**
   * The third argument is stored as remark.
   */
  ConvertRequest(BankCardBindInfo pmcCardInfo, double tradeAmount, String sourceCurrencyCode){
    this.bindInfo = pmcCardInfo;
    this.amount = tradeAmount;
    this.remark = sourceCurrencyCode;
  }
  /**
   * Must run off the main thread, because ensureToken throws there; a failed token check sends its
   * code to callback.onProgress and the gateway is never called.
   */
  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance()
            .requestDeleteMessage(callback, bindInfo, amount, remark);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
