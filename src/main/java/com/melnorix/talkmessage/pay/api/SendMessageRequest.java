/*
 * Sends card info, an amount, two ids and a content string to ActionGateway.requestEnterRoom after
 * a token check.
 */
package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.BankCardBindInfo;
import app.model.types.PaymentCallback;

public class SendMessageRequest {
  private final double amount;

  private final BankCardBindInfo bindInfo;

  private final String content;

  private final String conversationId;

  private final String receiverId;

  /**
   * The receiverId parameter is kept in field conversationId and the conversationId parameter in
   * field receiverId. execute passes the fields in that order, so the gateway gets the third
   * constructor argument before the fourth, e.g. ("r", "c") reaches it as "r", "c".
   */
  SendMessageRequest(BankCardBindInfo walletInfo, double money, String receiverId, String conversationId, String content){
    this.bindInfo = walletInfo;
    this.amount = money;
    this.conversationId = receiverId;
    this.receiverId = conversationId;
    this.content = content;
  }
  /**
   * Off the main thread only; token failures reach onProgress.
   */
  public void execute(PaymentCallback callback) {
    TokenManager validator = new TokenManager();
    validator.ensureToken(new TokenCallback() {
      @Override
      public void onSuccess() {
        ActionGateway.getInstance()
            .requestEnterRoom(callback, conversationId, receiverId, amount, bindInfo, content);
      }

      @Override
      public void onFailed(int error) {
        callback.onProgress(error);
      }
    });
  }
}
