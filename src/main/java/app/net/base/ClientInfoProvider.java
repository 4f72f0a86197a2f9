package app.net.base;

import app.config4.AppConfig;
import app.net.codec.ChannelConfig;
import app.net.codec.ChannelConfigProvider;

/**
 * The socket session's parts, from the app's factory.
 */
public final class ClientInfoProvider implements ChannelConfigProvider {

    @Override
    public ChannelConfig getChannelConfig() {
        return AppConfig.getInstance().getServiceFactory().createChannelConfig();
    }
}
