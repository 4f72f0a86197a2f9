/*
 * Attaches a name to a TimestampValue; the constructor passes its long to the superclass before
 * storing the name.
 */
package app.user.selector;

import app.user.model.TimestampValue;

public final class NamedUserId extends TimestampValue {
    private final String name;

    public NamedUserId(long timestamp, String name) {
        super(timestamp);
        this.name = name;
    }


    public String getName() {
        return name;
    }

    /**
     * The user id, kept as the TimestampValue's value.
     */
    public long getUserId() {
        return getEntityId();
    }
}
