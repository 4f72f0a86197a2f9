/*
 * Mutable joined, loaded and muted flags for one group session.
 */
package app.chat.presenter.session;

public class SessionFlags {
  private boolean loaded;
  private boolean joined;
  private boolean muted;

  /**
   * False unless joined. When joined it is true if not loaded, otherwise it equals muted; for
   * example joined and loaded with muted false gives false.
   */
  public boolean isActive() {
    if (joined) {
      if (loaded) {
        return muted;
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * Getters.
   */
  public boolean isMuted() {
    return muted;
  }

  public boolean isJoined() {
    return joined;
  }

  public boolean isLoaded() {
    return loaded;
  }

  /**
   * Setters.
   */
  public void setPending(boolean isPending) {
  }

  public void setMuted(boolean muted) {
    this.muted = muted;
  }

  public void setJoined(boolean joined) {
    this.joined = joined;
  }

  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }
}
