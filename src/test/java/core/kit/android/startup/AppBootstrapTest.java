package core.kit.android.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import app.config.EnvironmentConfig;
import app.config4.AppConfig;
import app.config4.SessionHolder;
import app.helper.TextConverter;
import app.helper.TextFormatter;
import app.engine.DatabaseEngine;
import app.locator.ServiceLocator;
import app.util.collect.AppComponents;
import app.util.collect.RepeatingTask;

import com.lanvevo.android.cache.ContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the app's startup wiring gives the code that reads AppConfig and the session holder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class AppBootstrapTest {

    @Test
    public void preparedAppConfigServesTheAppsOwnServices() throws Exception {
        // A device has an Android id; the device id is made from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppBootstrap.prepare();

        // Names are spelled for sorting and search through AppConfig's formatter.
        assertEquals("ZHANGSAN", TextConverter.toSimplified("张三"));
        assertEquals("zs", TextConverter.toTraditional("张三"));
        // The search index drops quotes, spaces, @ and emoji and spaces out the characters.
        assertEquals("a b c", TextFormatter.format("a b'@c\uD83D\uDE00"));
        // The device id is kept, while every new message gets a new uuid.
        String device = SessionHolder.getInstance().getValue();
        assertFalse(device.isEmpty());
        assertEquals(device, SessionHolder.getInstance().getValue());
        assertNotEquals(AppConfig.getInstance().getCurrentUser().getUuid(), AppConfig.getInstance().getCurrentUser().getUuid());
        // The domain fetched at startup is stored and read back as the servers' domain.
        AppConfig.getInstance().getTokenStore().setToken("example.test");
        assertEquals("example.test", EnvironmentConfig.getInstance().getDomainSuffix());
        // Countdowns (the login authorization's) run on a timer of the task provider.
        CountDownLatch ticks = new CountDownLatch(2);
        RepeatingTask timer = AppConfig.getInstance().getTaskProvider().getTask();
        timer.schedule(ticks::countDown, 0, 10);
        assertTrue(ticks.await(5, TimeUnit.SECONDS));
        timer.cancel();
    }

    @Test
    public void accountCacheOfThePreparedComponentKeepsTheAccountAcrossAStart() {
        // The app's tables over its own database (the service factory is not part of this wiring).
        AppComponents.getInstance().setEngine(new DatabaseEngine());
        AppBootstrap.prepare();
        ServiceLocator.getSessionState().setNickname("Alice");
        ServiceLocator.getSessionState().setSecondaryToken("tok-1");
        // An empty name is ignored; the stored one stays.
        ServiceLocator.getSessionState().setNickname("");

        // The next start makes a new component, which reads the account back from its table.
        AppBootstrap.prepare();
        assertEquals("Alice", ServiceLocator.getSessionState().getNickname());
        assertTrue(ServiceLocator.getSessionState().hasSecondaryToken());
        ServiceLocator.getSessionState().clearSecondaryToken();
        AppBootstrap.prepare();
        assertFalse(ServiceLocator.getSessionState().hasSecondaryToken());
    }
}
