/*
 * Selector whose value lives in TimestampValue; getType always reports BY_USER_ID.
 */
package app.user.selector;

import app.user.model.TimestampValue;

public final class UserIdSelector extends TimestampValue implements UserSelector {
    public UserIdSelector(long timestamp) {
        super(timestamp);
    }

    @Override
    public SelectorType getType() {
        return SelectorType.BY_USER_ID;
    }
}
