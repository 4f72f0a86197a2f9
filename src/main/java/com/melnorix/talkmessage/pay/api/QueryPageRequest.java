package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

/**
 * Confirms a two-step order payment (collection/collect2of2.do) with the code, after the token
 * check. A token failure is passed to callback.onProgress.
 */
public final class QueryPageRequest {
  private final String orderNo;
  private final String code;
  private final String faceId;

  QueryPageRequest(String orderNo, String code, String faceId) {
    this.orderNo = orderNo;
    this.code = code;
    this.faceId = faceId;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestReportMessage(callback, orderNo, code, faceId);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
