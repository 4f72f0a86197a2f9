package app.net.codec;

import app.session.SessionTask;

/**
 * Decodes a string into an object.
 */
public interface Decoder {

  /**
   * CodecDispatcher passes the raw packet here after casting it to String.
   */
  Object decode(SessionTask session, String json);
}
