package core.kit.android.startup;

import app.cache.DeviceIdProvider;
import app.cache.DomainStore;
import app.cache.EmojiStripper;
import app.cache.RandomDeviceId;
import app.cache.ValueFormatter;
import app.cache.provider.CacheAdapter;
import app.config4.AppConfig;
import app.config4.SessionHolder;
import app.signal2.SignalEncryptor;

/**
 * The app's runtime wiring, run first in the Application's onCreate: prepare() gives AppConfig and
 * the session holder the app's own services, start() the end-to-end cipher, which reads them.
 */
public final class AppBootstrap {

    private AppBootstrap() {
    }

    public static void prepare() {
        AppConfig config = AppConfig.getInstance();
        // The service factory is also the engine the caches, logging and text conversion use.
        config.setServiceFactory(new CacheAdapter());
        config.setTokenStore(new DomainStore());
        config.setFormatter(new ValueFormatter());
        config.setTextFilter(new EmojiStripper());
        config.setCurrentUser(new RandomDeviceId());
        SessionHolder.getInstance().setValue(new DeviceIdProvider());
    }

    public static void start() {
        AppConfig.getInstance().setCryptoService(new SignalEncryptor());
    }
}
