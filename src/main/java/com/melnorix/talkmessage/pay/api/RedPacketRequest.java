package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;
import app.redpacket.state.RedPacketScope;

/**
 * Orders a red packet (alipay/preCouponAppPay.do) after the token check; it is paid next. A token failure is passed to callback.onProgress.
 */
public final class RedPacketRequest {
  private final double amount;
  private final int count;
  private final String message;
  private final RedPacketScope scope;
  private final long roomId;
  private final long toUserId;

  RedPacketRequest(double amount, int count, String message, RedPacketScope scope, long roomId, long toUserId) {
    this.amount = amount;
    this.count = count;
    this.message = message;
    this.scope = scope;
    this.roomId = roomId;
    this.toUserId = toUserId;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestVoiceCall(callback, amount, count, message, scope, roomId, toUserId);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
