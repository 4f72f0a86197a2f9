package app.device.request;

import app.session.model.Subscription;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * A group's notification setting: the group "rid" and the setting "ds".
 */
public final class DisableParams {

    private DisableParams() {
    }

    public static Config toRequest(Subscription subscription) {
        return new ConfigBuilder()
                .putLong("rid", subscription.getGroupId())
                .putInt("ds", subscription.getStatus().getValue())
                .build();
    }
}
