package app.user.page;

/**
 * A device's uuid, its platform code and the user id it is asked for.
 */
public final class DeviceInfo {
    private final String deviceUuid;
    private final int platform;
    private final long userId;

    public DeviceInfo(String deviceUuid, int platform, long userId) {
        this.deviceUuid = deviceUuid;
        this.platform = platform;
        this.userId = userId;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public int getPlatform() {
        return platform;
    }

    public long getUserId() {
        return userId;
    }
}
