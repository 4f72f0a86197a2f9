package app.report.model;

/**
 * The body of user/register.do (DeviceInfoParams): opens the wallet of the app's user on this
 * device. Built by ActionService.requestSyncState.
 */
public final class DeviceInfoRequest {
	private final String appId;
	private final long appUserId;
	private final long mobile;
	private final String systemVersion;
	private final String appVersion;
	private final String deviceUuid;
	private final String deviceModel;
	private final String platformName;

	public DeviceInfoRequest(String appId, long appUserId, long mobile, String systemVersion, String appVersion,
			String deviceUuid, String deviceModel, String platformName) {
		this.appId = appId;
		this.appUserId = appUserId;
		this.mobile = mobile;
		this.systemVersion = systemVersion;
		this.appVersion = appVersion;
		this.deviceUuid = deviceUuid;
		this.deviceModel = deviceModel;
		this.platformName = platformName;
	}

	public String getAppId() {
		return appId;
	}

	public long getAppUserId() {
		return appUserId;
	}

	public long getMobile() {
		return mobile;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getDeviceUuid() {
		return deviceUuid;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getPlatformName() {
		return platformName;
	}
}
