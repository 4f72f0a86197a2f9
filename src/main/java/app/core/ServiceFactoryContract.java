package app.core;

import app.config2.ConfigWrapper;
import app.engine.Engine;
import app.event.listener.ListenerBroadcaster;
import app.html.HtmlConverter;
import app.net.codec.ChannelConfig;
import app.net.codec.CodecProvider;
import app.net.codec.RequestSender;
import app.net.protocol.socket.SocketProtocol;
import app.session.ObserverChain;
import app.session.SessionBase;
import app.session.SessionObserver;
import app.text.mapper.TextMapper;

/**
 * Everything the messaging session is built from; ServiceFactory, BaseAppFactory and CacheAdapter
 * supply it piece by piece, and AppConfig/AppComponents hold the result.
 */
public interface ServiceFactoryContract extends Engine {
    ObserverChain createObserverChain();

    SocketProtocol createPingProtocol();

    CodecProvider createCodecProvider();

    SocketProtocol createSocketProtocol();

    SessionObserver createMsqidObserver();

    SessionObserver createDispatchObserver();

    SessionObserver createVersionObserver();

    TextMapper createTextMapper();

    RequestSender createRequestSender();

    SessionObserver createAppInfo();

    ConfigWrapper getServerConfig();

    SessionBase createConnection();

    SessionObserver createDataStore();

    ListenerBroadcaster createListenerBroadcaster();

    ChannelConfig createChannelConfig();

    HtmlConverter createHtmlConverter();
}
