// Stand-in for the GeYan one-click sign-in SDK (not available from a registry): the answer of a
// sign-in call.
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
