// Stand-in for the NetEase NIM SDK (not available from a registry): private server addresses for
// the SDK.
package com.netease.nimlib.sdk;

public class ServerAddresses {
    public String lbs;
    public String defaultLink;
    public String nosUploadLbs;
    public String nosUploadDefaultLink;
    public String nosUpload;
    public boolean nosSupportHttps;
    public String nosDownloadUrlFormat;
    public String nosDownload;
    public String nosAccess;
    public String ntServerAddress;
}
