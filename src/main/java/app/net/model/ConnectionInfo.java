/*
 * Mutable connection settings on top of UploadParams: network type, host, path, token, user agent,
 * a timestamp and an enabled flag. The constructor starts from neutral values: disabled,
 * UpgradeLevel.UNKNOWN and empty strings. As a result, getters return no null unless a setter
 * stores one.
 */
package app.net.model;

import app.chat.type.UpgradeLevel;
import app.upload2.UploadParams;

public final class ConnectionInfo extends UploadParams {

    private UpgradeLevel networkType;
    private String host;

    private String path;

    private String token;

    private String userAgent;

    private long timestamp;

    private boolean enabled;

    public ConnectionInfo() {
        this.enabled = false;
        this.networkType = UpgradeLevel.UNKNOWN;
        this.host = "";
        this.path = "";
        this.userAgent = "";
        // -1 marks a timestamp that has not been set yet, distinct from any real epoch-based
        // value.
        this.timestamp = -1;
        this.token = "";
    }

    public String getToken() {
        return token;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public UpgradeLevel getNetworkType() {
        return networkType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Setters store values as given, with no null or range checks, so setToken(null) makes
     * getToken return null.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setNetworkType(UpgradeLevel networkType) {
        this.networkType = networkType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
