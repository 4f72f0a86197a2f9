/*
 * UploadParams carrying a data string and a signature, of which only data takes part in
 * serialization. toPayload extends the parent's Config with a "data" entry, and fromPayload reads
 * it back after the parent has read its own fields.
 */
package app.net.model;

import app.settings3.Config;
import app.settings3.PayloadHelper;
import app.settings3.Settings;
import app.upload2.UploadParams;

public final class SignedPayload extends UploadParams {

    private String data;
    private String signature;

    public void setComment(String comment) {
    }

    @Override
    public Config toPayload() throws Exception {
        Config config = super.toPayload();
        // A null data leaves the key out, so reading that config back with fromPayload yields null
        // again.
        if (data != null) {
            PayloadHelper.put("data", data, config);
        }
        return config;
    }

    @Override
    public void fromPayload(Config config) throws Exception {
        super.fromPayload(config);
        // A null config leaves the current data untouched after the parent call.
        if (config != null) {
            data = Settings.getStringOrNull(config, "data");
        }
    }

    public String getSignature() {
        return signature;
    }

    public String getData() {
        return data;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setData(String data) {
        this.data = data;
    }
}
