/*
 * A contract for reading, setting and clearing optional session values such as the token, expiry,
 * last activity and notification flags. Each getter returns a Maybe, so an absent value means the
 * value was never set or was cleared.
 */
package app.session.state;

import app.util.Maybe;

/**
 * Session State Controller
 */
public interface SessionControl {

  Maybe<Long> getExpireTime();

  Maybe<Long> getLastActive();

  Maybe<Boolean> getSoundEnabled();

  Maybe<Boolean> getVibrateEnabled();

  Maybe<Boolean> getBadgeEnabled();

  Maybe<String> getToken();

  void clearBadge();

  void clearExpireTime();

  void clearLastActive();

  void clearSound();

  void clearToken();

  void clearVibrate();

  /**
   * Shorthand for setBadgeEnabled(true), as SessionBase implements it.
   */
  void enableBadge();

  void enableSound();

  void resetState();

  /**
   * In SessionBase, each setter replaces any earlier value.
   */
  void setBadgeEnabled(boolean enable);

  void setExpireTime(long expireTime);

  void setLastActive(long timestamp);

  void setSoundEnabled(boolean enable);

  void setToken(String token);

  void setVibrateEnabled(boolean enable);
}
