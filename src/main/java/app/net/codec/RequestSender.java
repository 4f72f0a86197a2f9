package app.net.codec;

import app.util.collect.Visitor;

/**
 * Send request and get response.
 */
public interface RequestSender {

  /**
   * The result arrives through the visitor rather than a return value, so send may return first.
   */
  void send(Object packet, Visitor<ResponseCallback> onResult);
}
