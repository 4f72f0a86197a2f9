package app.net.codec;

import app.session.SessionTask;

public interface Encoder {

  /**
   * Exceptions thrown here are logged by CodecDispatcher, and the message is then not sent.
   */
  String encode(SessionTask session, Object json);
}
