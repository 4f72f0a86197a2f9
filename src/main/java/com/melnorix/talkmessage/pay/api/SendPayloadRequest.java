package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;

/**
 * Confirms the binding of a card to its pay channel (account/payChannelBindBankCardConfirm.do)
 * with the code sent to the phone, after the token check. A token failure is passed to callback.onProgress.
 */
public final class SendPayloadRequest {
  private final BankInfo card;
  private final String code;

  SendPayloadRequest(BankInfo card, String code) {
    this.card = card;
    this.code = code;
  }

  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance().requestGroupInfo(callback, card.getBindCard().getId(), code, card.getBindId());
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
