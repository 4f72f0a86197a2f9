/*
 * Carries order number, product, card type, currency, amount and remark to
 * ActionGateway.requestFileSend after a token check passes.
 */
package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.CardType;
import app.model.types.PaymentCallback;

public class CreateOrderRequest {
  private final String orderNo;

  private final String productId;

  private final String productName;

  private final CardType cardType;

  private final String currency;

  private final long amount;

  private final String remark;

  /**
   * The bankCode argument is stored as cardType, and amount is a long, unlike the double amounts
   * of TransferRequest and ConvertRequest.
   */
  public CreateOrderRequest(String orderNo,
                        String productId, String productName, CardType bankCode,
                            String currency, long amount, String remark){
    this.orderNo = orderNo;
    this.productId = productId;
    this.productName = productName;
    this.cardType = bankCode;
    this.currency = currency;
    this.amount = amount;
    this.remark = remark;
  }
  /**
   * Call this on a worker thread, because ensureToken throws on the main thread; a failed token
   * check reports its code through onProgress and skips the gateway call.
   */
  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestFileSend(callback, orderNo, productId, productName, cardType,
                                            currency, amount, remark);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
