/*
 * Lazily created process-wide singleton, built through a holder class, that keeps the Transformer
 * presenters use. The channel name is static, so it is shared apart from the instance.
 */
package app.base.util;

import app.call.SessionProvider;
import app.chat.presenter.Transformer;
import com.google.common.base.Preconditions;

public class ServiceLocator {
    private static String channelName;

    private SessionProvider session;

    private Transformer sdk;

    public static ServiceLocator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static void setChannelName(String channelName) {
        ServiceLocator.channelName = channelName;
    }

    public SessionProvider getSession() {
        return session;
    }

    public Transformer getSdk() {
        // Fails fast with NullPointerException until setSdk has supplied a Transformer.
        return Preconditions.checkNotNull(sdk);
    }

    public void setSdk(Transformer sdk) {
        this.sdk = sdk;

    }

    private ServiceLocator() {

    }

    private static class InstanceHolder {
        public static final ServiceLocator INSTANCE = new ServiceLocator();
    }
}
