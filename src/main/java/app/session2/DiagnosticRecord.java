/*
 * Builds a diagnostic record that converts to and from a Config payload under short keys. The
 * constructor fills device platform and user id from ServiceLocator, so those services must be
 * reachable when a record is created. Setters then add network type, version, stack trace and
 * other details before toPayload writes them out. fromPayload overwrites every field from a
 * received config, leaving absent strings as null.
 */
package app.session2;

import app.config2.NetworkType;
import app.locator.ServiceLocator;
import app.session.state.Platform;
import app.settings3.Config;
import app.settings3.PayloadHelper;
import app.settings3.Payloadable;
import app.settings3.Settings;
import app.util.collect.StringUtils;

public final class DiagnosticRecord implements Payloadable {
    private String deviceId;
    private NetworkType networkType;
    private String stackTrace;
    private String callTrackId;
    private long timestamp;
    private long userId;
    private String appVersion;
    private String osName;

    private Platform deviceType;

    /**
     * timestamp stays -1 until setTimestamp is called; the first userId assignment of -1 is
     * immediately replaced by the session store's value.
     */
    public DiagnosticRecord() {
        timestamp = -1;
        userId = -1;
        deviceType = ServiceLocator.getSessionState().getPlatform();
        userId = ServiceLocator.getSessionStore().getUserId();
    }

    /**
     * Writes ts and uid unconditionally, even when they are -1, while each nullable field is left
     * out when null; network and device types are stored as their integer values.
     */
    @Override
    public Config toPayload() {
        final Config config = PayloadHelper.create();

        PayloadHelper.putLong("ts", timestamp, config);

        if (networkType != null) config.putInt("nwt", networkType.getValue());
        if (appVersion != null) PayloadHelper.putString("ver", appVersion, config);
        if (osName != null) PayloadHelper.putString("os", osName, config);
        if (deviceId != null) PayloadHelper.putString("di", deviceId, config);

        if (deviceType != null) config.putInt("dv", deviceType.getValue());

        PayloadHelper.putLong("uid", userId, config);

        if (stackTrace != null) {
            PayloadHelper.putString("st", stackTrace, config);
        }

        if (callTrackId != null) {
            PayloadHelper.putString("cti", callTrackId, config);
        }

        return config;
    }

    @Override
    public void fromPayload(Config config) {
        if (config == null) return;

        // This local shadows the field, hence the this.deviceType assignment after the strings are
        // read.
        int deviceType = Settings.getIntOrNegativeOne(config, "dv");

        timestamp = Settings.getLong(config, "ts");
        networkType = NetworkType.from(Settings.getIntOrNegativeOne(config, "nwt"));

        appVersion = Settings.getStringOptional(config, "ver").orNull();
        osName = Settings.getStringOptional(config, "os").orNull();
        deviceId = Settings.getStringOptional(config, "di").orNull();
        this.deviceType = Platform.from(deviceType);

        userId = Settings.getLong(config, "uid");

        stackTrace = Settings.getStringOptional(config, "st").orNull();
        callTrackId = Settings.getStringOptional(config, "cti").orNull();
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    /**
     * Null or empty input stores the fixed text "empty stack trace", so once this setter has run
     * toPayload always emits st.
     */
    public void setStackTrace(String stack) {
        if (StringUtils.isEmpty(stack)) {
            stackTrace = "empty stack trace";
        } else {
            stackTrace = stack;
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
