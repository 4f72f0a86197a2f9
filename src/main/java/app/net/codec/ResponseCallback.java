package app.net.codec;

/**
 * Process response from the server.
 */
public interface ResponseCallback {

  /**
   * response is an untyped Object, so implementers cast it to the type they expect.
   */
  void onResult(Object response);
}
