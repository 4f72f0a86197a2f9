package app.order.model;

import app.privacy.ProfileInfo;
import app.user.model.UserBase;

public final class EmptyOrder extends UserBase implements ProfileInfo {
    
    /**
     * One shared instance, created when the class loads. The private constructor prevents any
     * others.
     */
    private static final EmptyOrder INSTANCE = new EmptyOrder();
    
    private EmptyOrder() {
    }
    
    public static EmptyOrder getInstance() {
        return INSTANCE;
    }
    
    @Override
    public String getLabel3() {
        return "";
    }
    
    /**
     * With-methods ignore their argument and return the same instance, so the shared singleton is
     * never modified.
     */
    @Override
    public ProfileInfo withAlias(final String remarkName) {
        return this;
    }
    
    @Override
    public String getDetail() {
        return "";
    }
    
    @Override
    public String getDisplayName() {
        return "";
    }
    
    @Override
    public String getTitleOrEmpty() {
        return "";
    }
    
    @Override
    public String getShortLabel() {
        return "";
    }
    
    @Override
    public ProfileInfo withCodeAlias(final String alias) {
        return this;
    }
    
    @Override
    public ProfileInfo withSignatureAlt(final String signature) {
        return this;
    }
}
