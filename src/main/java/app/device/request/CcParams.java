package app.device.request;

import app.ads.Reward;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * The verification code check: the phone's country code "cc" and number "mid", the code "vc" and
 * what it is for "tp".
 */
public final class CcParams {

    private CcParams() {
    }

    public static Config toRequest(Reward check) {
        return new ConfigBuilder()
                .putInt("cc", check.getSource().getId())
                .putLong("mid", check.getSource().getDuration())
                .putString("vc", check.getName())
                .putInt("tp", check.getType().getValue())
                .build();
    }
}
