package app.device.request;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.upload.info.FileInfo;

/**
 * The new version check body: the app's version "cver" and the device platform "dv".
 */
public final class CverParams {

    private CverParams() {
    }

    public static Config toRequest(FileInfo version) {
        return new ConfigBuilder()
                .putString("cver", version.getName())
                .putInt("dv", version.getInfo().getValue())
                .build();
    }
}
