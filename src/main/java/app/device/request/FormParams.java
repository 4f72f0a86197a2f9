package app.device.request;

import app.ads.ResultBundle;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * The verification code request: the phone's country code "cc" and number "mid", what the code
 * is for "sc", how it is sent "tp" (text or voice) and whether it is sent again "rs".
 */
public final class FormParams {

    private FormParams() {
    }

    public static Config toRequest(ResultBundle request) {
        return new ConfigBuilder()
                .putInt("cc", request.getResult().getId())
                .putLong("mid", request.getResult().getDuration())
                .putInt("sc", request.getInfo().getValue())
                .putInt("tp", request.getDetail().getValue())
                .putBoolean("rs", request.isSuccess())
                .build();
    }
}
