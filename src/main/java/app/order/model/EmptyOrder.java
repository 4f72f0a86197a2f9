/*
 * Provides one shared placeholder profile whose overridden getters return empty strings and whose
 * set and with methods return the same instance unchanged, so callers can chain edits on it with
 * no effect and no null checks.
 */
package app.order.model;

import app.privacy.ProfileInfo;
import app.user.model.UserBase;

public final class EmptyOrder extends UserBase implements ProfileInfo {
    
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance
     * getInstance hands out.
     */
    private static final EmptyOrder INSTANCE = new EmptyOrder();
    
    private EmptyOrder() {
    }
    
    public static EmptyOrder getInstance() {
        return INSTANCE;
    }
    
    @Override
    public String getCountry() {
        return "";
    }
    
    @Override
    public ProfileInfo setDescription(final String remarkName) {
        return this;
    }
    
    @Override
    public String getDescription() {
        return "";
    }
    
    @Override
    public String getDisplayName() {
        return "";
    }
    
    @Override
    public String getEmail() {
        return "";
    }
    
    @Override
    public String getAvatar() {
        return "";
    }
    
    @Override
    public ProfileInfo withCountry(final String alias) {
        return this;
    }
    
    @Override
    public ProfileInfo withEmail(final String signature) {
        return this;
    }
}
