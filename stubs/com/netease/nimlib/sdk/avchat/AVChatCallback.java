// Stand-in for the NetEase NIM SDK (not available from a registry): the answer of an audio/video
// call request.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
