// Stand-in for the NetEase NIM UI kit (not available from a registry): the UI kit's options.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
}
