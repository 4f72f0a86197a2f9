/*
 * Immutable holder for an app id, its secret and an expiry time as a long, all set once in the
 * constructor and only read back through getters.
 */
package app.net.dto;

public final class AppCredentials {

    private final String appId;

    private final String appSecret;

    private final long expireTime;

    public AppCredentials(String appId, String appSecret, long expireTime) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.expireTime = expireTime;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
