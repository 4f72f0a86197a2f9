/*
 * Extends UserStatus with profile details such as the avatar, bio, display name and block, mute,
 * follow and verified flags.
 */
package app.user.model;

import app.util.TimedFlag;
import com.google.common.base.Optional;

/**
 * Basic user settings.
 */
public interface UserProfile extends UserStatus {

  String getAvatarUrl();

  /**
   * A Guava Optional, so this may be absent rather than null.
   */
  Optional<TimedFlag> getGroup();

  Optional<TimedFlag> getContact();

  String getBio();

  String getDisplayName3();

  boolean isBlocked();

  boolean isMuted();

  boolean isVerified();

  boolean isFollowing();

  /**
   * Setters for fields that change on the profile.
   */
  void setAvatarUrl(String avatarUrl);

  void setBlocked(boolean blocked);

  void setDisplayName(String displayName);

  void setMuted(boolean muted);

  void setPinned(boolean pinned);

  void setFollowing(boolean following);

  void setPhone(String phone);
}
