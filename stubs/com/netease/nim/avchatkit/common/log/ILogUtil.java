// Stand-in for the NetEase NIM AV chat kit (not available from a registry; the kit classes the app
// imports that are not among its own files): the kit's log sink.
package com.netease.nim.avchatkit.common.log;

public interface ILogUtil {
    void d(String tag, String content);

    void e(String tag, String content);

    void i(String tag, String content);

    void ui(String content);
}
