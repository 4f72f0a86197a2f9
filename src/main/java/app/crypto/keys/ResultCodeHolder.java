/*
 * Holds one mutable int result value, which is zero until setValue is called.
 */
package app.crypto.keys;

import app.upload2.UploadParams;

public class ResultCodeHolder extends UploadParams {
    int value;

    public int getValue() {
        return value;
    }

    public void setValue(int ret) {
        value = ret;
    }
}
