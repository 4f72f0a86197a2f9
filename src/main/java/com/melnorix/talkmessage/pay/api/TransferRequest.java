/*
 * Sends a bound card, an amount and a currency code to ActionGateway.requestRoomLeave after a
 * token check passes.
 */
package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.BankCardBindInfo;
import app.model.types.PaymentCallback;

public final class TransferRequest {
  private final BankCardBindInfo bindInfo;

  private final double amount;

  private final String remark;

  /**
   * Package-private constructor; the third argument becomes remark.
   */
  TransferRequest(BankCardBindInfo pmcCardInfo, double tradeAmount, String sourceCurrencyCode){
    this.bindInfo = pmcCardInfo;
    this.amount = tradeAmount;
    this.remark = sourceCurrencyCode;
  }
  /**
   * Call off the main thread; a failed check reports its code through onProgress.
   */
  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance()
            .requestRoomLeave(callback, bindInfo, amount, remark);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }

}
