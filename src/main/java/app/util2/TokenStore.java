package app.util2;

/**
 * Keeps one text value, such as the current server domain.
 */
public interface TokenStore {

    void setToken(String token);

    String getToken();
}
