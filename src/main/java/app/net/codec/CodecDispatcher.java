package app.net.codec;

import app.log.AsyncLog;
import app.session.ObserverAdapter;
import app.session.SessionObserver;
import app.session.SessionTask;

/**
 * Encodes and decodes session messages with a {@link CodecProvider}.
 */
public class CodecDispatcher extends ObserverAdapter {

  private final CodecProvider codecProvider;

  public CodecDispatcher(CodecProvider provider) {
    this.codecProvider = provider;
  }

  @Override
  public void onMessage(SessionObserver.ObserverCallbacks callbacks, SessionTask session, Object msg) {
    // Encode failures are logged and swallowed, so only that message is not sent.
    try {
      callbacks.proceed(session, codecProvider.getEncoder().encode(session, msg));
    } catch (Exception e) {
      AsyncLog.exception(e);
    }
  }

  @Override
  public void onPayload(SessionObserver.ObserverCallbacks callbacks, SessionTask session, Object packet) {
    // Unlike onMessage, decode errors propagate. A packet that is not a String throws
    // ClassCastException.
    callbacks.onDecoded(session, codecProvider.getDecoder().decode(session, (String) packet));
  }
}
