/*
 * Supplies the concrete session parts for a ServiceFactory: a SocketClient as the connection,
 * AllowedCodes and SignedRequestHandler as session observers, and the EnvironmentConfig
 * singleton's server config. getServerConfig is the only one of these left open to subclasses; the
 * other three are final.
 */
package app.config;

import app.chat.codes.AllowedCodes;
import app.config2.ConfigWrapper;
import app.config4.ServiceFactory;
import app.connection.SocketClient;
import app.handler.signed.SignedRequestHandler;
import app.session.SessionBase;
import app.session.SessionObserver;

public abstract class BaseAppFactory extends ServiceFactory {

    @Override
    public final SessionObserver createAppInfo() {
        return new AllowedCodes();
    }

    @Override
    public ConfigWrapper getServerConfig() {
        return EnvironmentConfig.getInstance().getServerConfig();
    }

    @Override
    public final SessionBase createConnection() {
        return new SocketClient();
    }

    @Override
    public final SessionObserver createDataStore() {
        return new SignedRequestHandler();
    }
}
