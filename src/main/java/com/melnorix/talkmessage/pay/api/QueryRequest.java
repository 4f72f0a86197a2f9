/*
 * Takes no data: after a passed token check it calls ActionGateway.requestSessionCheck, and
 * otherwise it forwards the error to onProgress.
 */
package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

public class QueryRequest {

  public QueryRequest() {
  }

  /**
   * ensureToken throws if this is called on the main thread.
   */
  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestSessionCheck(callback);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
