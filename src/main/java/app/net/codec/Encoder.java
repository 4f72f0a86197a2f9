package app.net.codec;

import app.session.SessionTask;

public interface Encoder {

  /**
   * Exceptions thrown here are logged by CodecDispatcher, and onEncoded is then not called.
   */
  String encode(SessionTask session, Object json);
}
