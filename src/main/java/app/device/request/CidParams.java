package app.device.request;

import app.net.dto.ResultStatus;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * The install statistics body: the channel id "cid" and the device platform "dv".
 */
public final class CidParams {

    private CidParams() {
    }

    public static Config toRequest(ResultStatus status) {
        return new ConfigBuilder()
                .putInt("cid", status.getCode())
                .putInt("dv", status.getDetail().getValue())
                .build();
    }
}
