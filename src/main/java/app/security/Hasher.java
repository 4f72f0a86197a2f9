package app.security;

/**
 * Turns a text into its digest text (Md5Hasher: lowercase hex MD5).
 */
public interface Hasher {
    String hash(String origin);
}
