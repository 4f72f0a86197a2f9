/*
 * Supplies fixed implementations for ServiceFactoryContract creation methods. Each method is
 * final, so a subclass cannot change which concrete type it produces, while the class stays
 * abstract. The factory reaches the rest of the app when it is passed to
 * AppConfig.setServiceFactory, which stores it in AppComponents.
 */
package app.config4;

import app.command.dispatch.CommandDispatcher;
import app.command.dispatch.filter.DispatchFilter;
import app.command.dispatch.filter.MsqidFilter;
import app.command.dispatch.filter.VersionInjectFilter;
import app.command.dispatch.payload.AuthPayload;
import app.im.message.Heartbeat;
import app.crypto.xor.CipherProvider;
import app.net.codec.CodecProvider;
import app.net.codec.RequestSender;
import app.net.protocol.socket.SocketProtocol;
import app.session.ObserverChain;
import app.session.SessionObserver;
import app.settings3.JsonCodec;
import app.text.mapper.TextMapper;
import app.core.ServiceFactoryContract;

public abstract class ServiceFactory implements ServiceFactoryContract {
  @Override
  public final ObserverChain createObserverChain() {
    return new ObserverChain();
  }

  @Override
  public final SocketProtocol createPingProtocol() {
    return new Heartbeat();
  }

  @Override
  public final CodecProvider createCodecProvider() {
    return new JsonCodec();
  }

  @Override
  public final SocketProtocol createSocketProtocol() {
    return new AuthPayload();
  }

  @Override
  public final SessionObserver createMsqidObserver() {
    return new MsqidFilter();
  }

  @Override
  public final SessionObserver createDispatchObserver() {
    return new DispatchFilter();
  }

  @Override
  public final SessionObserver createVersionObserver() {
    return new VersionInjectFilter();
  }

  @Override
  public final TextMapper createTextMapper() {
    // Unlike every other method here, which builds a new object per call, this one returns the
    // CipherProvider singleton, so all callers share one mapper.
    return CipherProvider.getInstance();
  }

  @Override
  public final RequestSender createRequestSender() {
    return new CommandDispatcher();
  }
}
