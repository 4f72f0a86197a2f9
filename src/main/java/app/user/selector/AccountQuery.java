/*
 * Holds lookup data for an account, built either from an email and a username or from an email, a
 * user id and an attempt count.
 */
package app.user.selector;

public final class AccountQuery {
    private String email;
    private String username;

    /**
     * Leaves attempts and userId at their default of 0.
     */
    public AccountQuery(String email, String username) {
        this.email = email;
        this.username = username;
    }

    public int getAttempts() {
        return attempts;
    }

    private int attempts;
    private long userId;

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Leaves username null.
     */
    public AccountQuery(String email, long userId, int attempts) {
        this.email = email;
        this.userId = userId;
        this.attempts = attempts;
    }
}
