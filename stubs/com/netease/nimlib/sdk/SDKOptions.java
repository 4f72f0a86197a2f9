// Stand-in for the NetEase NIM SDK (not available from a registry): the SDK's options.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
    public String databaseEncryptKey;
    public boolean preloadAttach;
    public boolean sessionReadAck;
    public boolean animatedImageThumbnailEnabled;
    public boolean asyncInitSDK;
    public boolean reducedIM;
    public boolean checkManifestConfig;
    public boolean shouldConsiderRevokedMessageUnreadCount;
    public ServerAddresses serverConfig;
}
