package app.device.request;

import app.ads.AuthTask;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * The QR code sign-in body: the scanned code "hash" and what to do with it "tp" (check or
 * authorize).
 */
public final class HashParams {

    private HashParams() {
    }

    public static Config toRequest(AuthTask task) {
        return new ConfigBuilder()
                .putString("hash", task.getName())
                .putInt("tp", task.getType().getValue())
                .build();
    }
}
