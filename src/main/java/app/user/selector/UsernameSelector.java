/*
 * Selector of kind BY_USERNAME that exposes a username string through getUsername.
 */
package app.user.selector;

public final class UsernameSelector implements UserSelector {
    private String username;

    public String getUsername() {
        return username;
    }

    @Override
    public SelectorType getType() {
        return SelectorType.BY_USERNAME;
    }
}
