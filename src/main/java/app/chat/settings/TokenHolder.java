/*
 * Holds a token string with its issue and expiry times as upload parameters.
 */
package app.chat.settings;

import app.upload2.UploadParams;

public final class TokenHolder extends UploadParams {
    /**
     * The token is null and both times are 0 until their setters run; each setter stores its value
     * as given.
     */
    private String token;
    private long issuedAt;
    private long expiresAt;

    public long getIssuedAt() {
        return this.issuedAt;
    }

    public long getExpiresAt() {
        return this.expiresAt;
    }

    public String getToken() {
        return this.token;
    }

    public void setIssuedAt(long issuedAt) {
        this.issuedAt = issuedAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
