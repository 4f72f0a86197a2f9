package app.privacy;

import app.user.model.User;

/**
 * setDescription, withCountry and withEmail return ProfileInfo, so these calls can be chained.
 */
public interface ProfileInfo extends User {
    
    ProfileInfo setDescription(String description);
    
    ProfileInfo withCountry(String country);
    
    /** Official accounts and bots keep no description of this kind: theirs is empty. */
    default String getDescription() {
        return "";
    }
    
    String getEmail();
    
    String getCountry();
    
    ProfileInfo withEmail(String email);

    String getAvatar();
    String getDisplayName();

    /**
     * The credentials' text (the nickname) is the label, set through withCountry.
     */
    default String getText() {
        return getLabel();
    }

    default void setText(String text) {
        withCountry(text);
    }

    /**
     * The remark name the user gave this contact ("rmk"), kept as the email field.
     */
    default String getRemarks() {
        return getEmail();
    }

    /**
     * The account name ("un"), which getAvatar returns.
     */
    default String getUserName() {
        return getAvatar();
    }

    default String getAccountNumber() {
        return getAvatar();
    }

    default String getTtNumber() {
        return getAvatar();
    }

    default String getTtNum() {
        return getAvatar();
    }
}
