package app.privacy;

import app.user.model.UserStatus;
import com.google.common.base.Optional;

/**
 * Setters that return ProfileEditor can be chained. setSignature returns void, so it ends a chain.
 * The status is read through getTagline.
 */
public interface ProfileEditor extends ProfileInfo, UserStatus {
    String getAbout();
    
    Optional<String> getTagline();
    
    String getAvatarUrl();
    
    ProfileEditor setFooter(String footer);

    ProfileEditor pin();

    ProfileEditor setAlias(String alias);

    /** The implementers hold the signature setter as ProfileInfo.withEmail. */
    default void setSignature(String signature) {
        withEmail(signature);
    }
    
    ProfileEditor setVisible(boolean visible);

    /**
     * Contacts (ItemList) keep hidden and deleted flags; any other entry (official account, bot)
     * is neither.
     */
    default boolean isHidden() {
        return false;
    }

    default boolean isDeleted() {
        return false;
    }
    
    String getHandle();
    
    String getAliasValue();
    
    ProfileEditor setHandle(String handle);

    /**
     * The short name shown after a member's name; the order profiles choose their own.
     */
    default String getPreferredSummary() {
        return getAliasValue();
    }
    
    boolean isSearchable();

    ProfileEditor resetAvatar();

    boolean isPinned();

    void setTagline(String tagline);

    /**
     * The credentials' account id (the name's pinyin) is the handle, and the session key (its
     * short form) the alias.
     */
    default String getAccountId() {
        return getHandle();
    }

    default void setAccountId(String accountId) {
        setHandle(accountId);
    }

    default String getSessionKey() {
        return getAliasValue();
    }

    default void setSessionKey(String sessionKey) {
        setAlias(sessionKey);
    }

    /**
     * The name is not known until the full profile has been fetched (isBanned, set by refresh).
     */
    default boolean isNameHidden() {
        return !isBanned();
    }
}
