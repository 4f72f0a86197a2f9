/*
 * Marks a way of picking a user; each implementation reports its kind through getType as one of
 * two SelectorType values.
 */
package app.user.selector;

public interface UserSelector {

    public enum SelectorType {
        BY_USERNAME,

        BY_USER_ID;
    }

    SelectorType getType();
}
