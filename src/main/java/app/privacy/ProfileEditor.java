package app.privacy;

import app.user.model.UserStatus;
import com.google.common.base.Optional;

/**
 * Setters that return ProfileEditor can be chained. setSignature returns void, so it ends a chain.
 * The status is read through getStatusOptional.
 */
public interface ProfileEditor extends ProfileInfo, UserStatus {
    String getPhone();
    
    Optional<String> getStatusOptional();
    
    String getAvatarUrl();
    
    ProfileEditor setLanguage(String language);

    boolean isVerified();

    ProfileEditor clearStatus();

    ProfileEditor setAvatarUrl(String avatarUrl);

    void setSignature(String signature);
    
    ProfileEditor setVisible(boolean visible);
    
    String getTimezone();
    
    String getLanguage();
    
    void setDisplayName(String displayName);
    
    boolean isSearchable();

    ProfileEditor resetAvatar();

    String getAbout();

    String getHandle();

    String getAliasValue();

    Optional<String> getTagline();

    boolean isPinned();

    ProfileEditor setFooter(String footer);
}
