/*
 * Holds the current platform, starting as UNKNOWN.
 */
package app.session.state;

public class PlatformHolder {

  /**
   * Volatile, so a value set on one thread is seen by reads on others.
   */
  private volatile Platform platform = Platform.UNKNOWN;

  public final Platform getPlatform() {
    return platform;
  }

  public final void setPlatform(Platform platform) {
    this.platform = platform;
  }
}
