package app.auth.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.base2.BaseLogger;
import app.chat.settings.SessionImpl;
import app.settings.empty.MutableUserSettings;
import app.config4.AppConfig;
import app.config4.ComponentProvider;
import app.engine.DatabaseEngine;
import app.geo.Countdown;
import app.model4.TokenInfo;
import app.net.exec.RequestExecutor;
import app.session.model.Measure;
import app.state.SettingsStore;
import app.sync.MessageStore;
import app.transfer.model.FileItem;
import app.transfer.model.Token;
import app.user.model.User;
import app.util.collect.AppComponents;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;
import app.util2.SimpleCallback;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;

import core.kit.android.startup.AppBootstrap;

import android.provider.Settings;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class UserTagHandlerTest {

    /** Answers every call at once with the given body and keeps the urls it was asked. */
    private static final class Server implements RequestExecutor {
        final List<String> urls = new ArrayList<>();
        final String body;

        Server(String body) {
            this.body = body;
        }

        @Override
        public Cancelable executeRequest(String url, SimpleCallback<Token> callback, app.settings3.Config config) {
            return executeRequestWithFiles(url, callback);
        }

        @Override
        public Cancelable executeRequestWithFiles(String url, SimpleCallback<Token> callback, FileItem... items) {
            urls.add(url);
            callback.onSuccess(new Token(body));
            return NoOpCancelable.getInstance();
        }
    }

    private Server signedInAnswering(String body) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        AppBootstrap.prepare();
        AppComponents.getInstance().setEngine(new DatabaseEngine());
        Server server = new Server(body);
        AppConfig.getInstance().setRequestExecutor(server);
        ComponentProvider prepared = AppConfig.getInstance().getComponentProvider();
        AppConfig.getInstance().setComponentProvider((ComponentProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ComponentProvider.class},
                (proxy, method, args) -> method.getName().equals("getLogger") ? new BaseLogger()
                        : method.invoke(prepared, args)));
        SessionImpl profile = new SessionImpl(42L, User.UserType.GENERAL, new Countdown(86, 1));
        profile.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(profile);
        app.state.SessionState.getInstance().signIn("42", "token", "", "", -1L);
        MessageStore.getInstance().saveMessages(ImmutableList.of(new TokenInfo(1, "#000", "Chess", 0)));
        return server;
    }

    @After
    public void signOut() {
        SettingsStore.getInstance().reload();
    }

    private static List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        for (TokenInfo tag : MessageStore.getInstance().loadMessages()) {
            titles.add(tag.getScope());
        }
        return titles;
    }

    @Test
    public void aNewListReplacesTheStoredTags() {
        Server server = signedInAnswering("{\"r\":0,\"ut\":99,\"tags\":["
                + "{\"utid\":3,\"clr\":\"#f00\",\"tit\":\"Music\",\"reverse\":1}]}");
        List<Boolean> answers = new ArrayList<>();

        new UserTagHandler(params -> answers.add(params.getSource()), new Measure(0)).submit();

        assertTrue(server.urls.get(0).endsWith("ur01/a046"));
        assertTrue(answers.get(0));
        assertEquals(ImmutableList.of("Music"), storedTitles());
        assertEquals(Long.valueOf(99), app.sync.SettingsStore.getInstance().getLongTotal());
    }

    @Test
    public void anUnchangedListOrARefusalKeepsTheStoredTags() {
        signedInAnswering("{\"r\":0,\"nu\":0}");
        new UserTagHandler(params -> { }, new Measure(5)).submit();
        assertEquals(ImmutableList.of("Chess"), storedTitles());

        signedInAnswering("{\"r\":1,\"tags\":[{\"utid\":3,\"tit\":\"Music\"}]}");
        new UserTagHandler(params -> { }, new Measure(5)).submit();
        assertEquals(ImmutableList.of("Chess"), storedTitles());
    }
}
