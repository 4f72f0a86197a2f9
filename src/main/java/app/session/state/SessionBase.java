/*
 * Stores six optional session values, each wrapped in a Maybe that starts absent. Each set method
 * wraps its argument with Maybe.of, and each clear method puts the value back to absent. Each
 * getter returns the stored holder, so callers can tell a value that was never set or was cleared
 * from one set to false. The enable methods are shorthand for the matching setter with true. Every
 * method except resetState is final, so resetState is the only one subclasses can override.
 */
package app.session.state;

import app.util.Maybe;

public abstract class SessionBase implements SessionControl {

  /**
   * Each field stays absent until its setter runs and becomes absent again after its clear method.
   */
  private Maybe<String> token = Maybe.absent();
  private Maybe<Long> expireTime = Maybe.absent();
  private Maybe<Long> lastActive = Maybe.absent();
  private Maybe<Boolean> soundEnabled = Maybe.absent();
  private Maybe<Boolean> vibrateEnabled = Maybe.absent();
  private Maybe<Boolean> badgeEnabled = Maybe.absent();

  public SessionBase() {
    Maybe.absent();
  }


  /**
   * Goes through setSoundEnabled, so both paths store the same Maybe.of(true).
   */
  @Override
  public final void enableSound() {
    setSoundEnabled(true);
  }

  @Override
  public final Maybe<Long> getExpireTime() {
    return expireTime;
  }

  /**
   * The only non-final method in this class, so it is the one subclasses can override.
   */
  @Override
  public void resetState() {
    Maybe.absent();
  }

  /**
   * Makes the value absent rather than false, so getBadgeEnabled then reports unset.
   */
  @Override
  public final void clearBadge() {
    this.badgeEnabled = Maybe.absent();
  }

  @Override
  public final void setExpireTime(long expireTime) {
    this.expireTime = Maybe.of(expireTime);
  }

  @Override
  public final Maybe<Boolean> getSoundEnabled() {
    return soundEnabled;
  }

  @Override
  public final void clearVibrate() {
    this.vibrateEnabled = Maybe.absent();
  }

  @Override
  public final Maybe<Long> getLastActive() {
    return lastActive;
  }

  /**
   * Goes through setBadgeEnabled, so the value becomes Maybe.of(true).
   */
  @Override
  public final void enableBadge() {
    setBadgeEnabled(true);
  }

  @Override
  public final void clearToken() {
    this.token = Maybe.absent();
  }

  @Override
  public final Maybe<Boolean> getBadgeEnabled() {
    return badgeEnabled;
  }

  @Override
  public final void setVibrateEnabled(boolean enable) {
    vibrateEnabled = Maybe.of(enable);
  }

  @Override
  public final void clearSound() {
    this.soundEnabled = Maybe.absent();
  }

  @Override
  public final void setSoundEnabled(boolean enable) {
    soundEnabled = Maybe.of(enable);
  }

  @Override
  public final void setToken(String token) {
    this.token = Maybe.of(token);
  }

  @Override
  public final void clearLastActive() {
    this.lastActive = Maybe.absent();
  }

  @Override
  public final Maybe<String> getToken() {
    return this.token;
  }

  @Override
  public final void setLastActive(long timestamp) {
    this.lastActive = Maybe.of(timestamp);
  }

  @Override
  public final void setBadgeEnabled(boolean enable) {
    badgeEnabled = Maybe.of(enable);
  }

  @Override
  public final void clearExpireTime() {
    this.expireTime = Maybe.absent();
  }

  @Override
  public final Maybe<Boolean> getVibrateEnabled() {
    return vibrateEnabled;
  }
}
