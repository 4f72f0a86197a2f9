/*
 * Holds a fixed id plus name, signature and description strings, set through fluent with calls and
 * read back through the ProfileInfo getters. The ProfileInfo mutators route into the same fields:
 * withCountry fills the name that getLabel and getDisplayName return, and withEmail fills the
 * signature. Avatar, email and country always read as empty strings, and the type is UNKNOWN.
 */
package app.order.model;

import app.privacy.ProfileInfo;
import app.user.model.User;

public final class OrderBuilder implements ProfileInfo {
    private final long id;
    /**
     * These fields start as empty strings, so getters return "" rather than null until a with call
     * supplies a value; passing null to a with method stores null.
     */
    private String name = "";
    private String signature = "";
    private String description = "";

    public OrderBuilder(final long id) {
        this.id = id;
    }

    public OrderBuilder withDescription(final String description) {
        this.description = description;
        return this;
    }

    public OrderBuilder withName(final String name) {
        this.name = name;
        return this;
    }

    public OrderBuilder withSignature(final String signature) {
        this.signature = signature;
        return this;
    }

    @Override
    public long getEntityId() {
        return id;
    }

    @Override
    public ProfileInfo setDescription(final String remarkName) {
        // The alias is stored as the description, which getDescription then returns.
        withDescription(remarkName);
        return this;
    }

    @Override
    public boolean isBanned() {
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getDisplayName() {
        return getLabel();
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public User.UserType getType() {
        return User.UserType.UNKNOWN;
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public String getAvatar() {
        return "";
    }

    @Override
    public String getEmail() {
        return "";
    }

    @Override
    public String getCountry() {
        return "";
    }

    @Override
    public boolean isOfficial() {
        return false;
    }

    @Override
    public ProfileInfo withCountry(final String signature) {
        // Despite the parameter name, the value becomes the name: after withCountry("X"),
        // getCountry still returns "" while getLabel returns "X".
        withName(signature);
        return this;
    }

    @Override
    public ProfileInfo withEmail(final String signature) {
        withSignature(signature);
        return this;
    }
}
