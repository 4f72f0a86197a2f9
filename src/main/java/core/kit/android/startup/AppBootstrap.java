package core.kit.android.startup;

import app.cache.DeviceIdProvider;
import app.cache.DomainStore;
import app.cache.EmojiStripper;
import app.cache.MainThread;
import app.cache.ParallelLoader;
import app.cache.RandomDeviceId;
import app.cache.ValueFormatter;
import app.cache.provider.CacheAdapter;
import app.callback.listener.GroupListenerAdapter;
import app.chat.event3.ChatResultEvent;
import app.chat.event3.RemovalFlag;
import app.chat.search.MessageSender;
import app.config3.DefaultAppComponent;
import app.config4.AppConfig;
import app.config4.SessionHolder;
import app.crypto.Base64Codec;
import app.crypto.GzipCompressor;
import app.event.dispatch.ChatEventDispatcher;
import app.event.dispatch.PacketListenerHub;
import app.net.RequestClient;
import app.task.executor.ExecutorHolder;
import chat.session.MessageRouter;
import chat.session.SessionEventHandler;

import scheduler.TimerExecutorFactory;

/**
 * The app's runtime wiring, run first in the Application's onCreate: gives AppConfig (and so
 * ServiceLocator) and the session holder the app's own services and component (prepare), then
 * the service factory and the request executor (start). The server's send results (SCF) go to
 * MessageRouter and its removals and recalls (DLM) to SessionEventHandler, which store them; the
 * group messages the chat listeners hear of are indexed for search by MessageSender.
 */
public final class AppBootstrap {

    /**
     * One instance, so that a second start of the application in the same process (as each
     * Robolectric test makes) registers no second listener: each result is handled once.
     */
    private static final GroupListenerAdapter RESULTS = new GroupListenerAdapter() {
        @Override
        public void onThreadOpened(RemovalFlag flag) {
            new SessionEventHandler().handleEvent(flag);
        }

        @Override
        public void onThreadClosed(ChatResultEvent event) {
            new MessageRouter().route(event);
        }
    };

    private AppBootstrap() {
    }

    public static void prepare() {
        AppConfig config = AppConfig.getInstance();
        config.setTokenStore(new DomainStore());
        config.setFormatter(new ValueFormatter());
        config.setTextFilter(new EmojiStripper());
        config.setCurrentUser(new RandomDeviceId());
        config.setNormalizer(new ParallelLoader());
        app.config3.SessionHolder.getInstance().setSession(new DefaultAppComponent());
        config.setCipher(new GzipCompressor());
        config.setEncoder(new Base64Codec());
        config.setTask(new TimerExecutorFactory());
        SessionHolder.getInstance().setValue(new DeviceIdProvider());
        PacketListenerHub.getInstance().addListener(RESULTS);
        ChatEventDispatcher.getInstance().addListener(MessageSender.getInstance().getListener());
    }

    /**
     * Run after prepare. The cache adapter is the service factory, which AppConfig also keeps as
     * AppComponents' engine; requests go through the request client; ExecutorHolder's posts go
     * to the main looper.
     */
    public static void start() {
        AppConfig config = AppConfig.getInstance();
        config.setServiceFactory(new CacheAdapter());
        config.setRequestExecutor(new RequestClient());
        ExecutorHolder.setScheduler(new MainThread());
    }
}
