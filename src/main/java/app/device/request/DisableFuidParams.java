package app.device.request;

import app.session.model.Policy;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * A private chat's notification setting: the friend "fuid" and the setting "ds".
 */
public final class DisableFuidParams {

    private DisableFuidParams() {
    }

    public static Config toRequest(Policy policy) {
        return new ConfigBuilder()
                .putLong("fuid", policy.getGroupId())
                .putInt("ds", policy.getMode().getValue())
                .build();
    }
}
