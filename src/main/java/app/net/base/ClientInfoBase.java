package app.net.base;

import app.config4.AppConfig;
import app.core.ServiceFactoryContract;
import app.net.codec.ChannelConfig;
import app.net.codec.CodecProvider;
import app.net.protocol.socket.SocketProtocol;
import app.session.SessionObserver;

/**
 * The socket session's parts as the app's factory makes them: the links of its chain, its codec
 * and the message it signs in with.
 */
public abstract class ClientInfoBase implements ChannelConfig {

    private ServiceFactoryContract factory() {
        return AppConfig.getInstance().getServiceFactory();
    }

    @Override
    public SessionObserver getLoginRequest() {
        return factory().createAppInfo();
    }

    @Override
    public SessionObserver getLogoutRequest() {
        return factory().createVersionObserver();
    }

    @Override
    public SessionObserver getSyncRequest() {
        return factory().createMsqidObserver();
    }

    @Override
    public SessionObserver getPushRequest() {
        return factory().createDispatchObserver();
    }

    @Override
    public SessionObserver getHeartbeatRequest() {
        return factory().createDataStore();
    }

    @Override
    public CodecProvider getCodecProvider() {
        return factory().createCodecProvider();
    }

    @Override
    public SocketProtocol getSocketProtocol() {
        return factory().createSocketProtocol();
    }
}
