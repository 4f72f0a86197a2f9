package app.identity.request;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.timing.TimeStamp;

/** The sticker pack ("ecid") a request is about. */
public final class EcidParams {

    public static Config toRequest(TimeStamp pack) {
        return new ConfigBuilder().putLong("ecid", pack.getTimestamp()).build();
    }
}
