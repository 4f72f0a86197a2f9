package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.base2.BaseLogger;
import app.chat.settings.SessionImpl;
import app.settings.empty.MutableUserSettings;
import app.config4.AppConfig;
import app.config4.ComponentProvider;
import app.engine.DatabaseEngine;
import app.geo.Countdown;
import app.net.exec.RequestExecutor;
import app.session2.DiagnosticRecord;
import app.state.SettingsStore;
import app.sync.ContactStore;
import app.transfer.model.FileItem;
import app.transfer.model.Token;
import app.upload2.UploadParams;
import app.user.model.User;
import app.util.collect.AppComponents;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;
import app.util2.SimpleCallback;

import com.lanvevo.android.cache.ContextUtils;

import core.kit.android.startup.AppBootstrap;

import android.provider.Settings;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class ReportErrorRequestTest {

    /** Answers every call at once with the given result code and keeps the urls it was asked. */
    private static final class Server implements RequestExecutor {
        final List<String> urls = new ArrayList<>();
        final int code;

        Server(int code) {
            this.code = code;
        }

        @Override
        public Cancelable executeRequest(String url, SimpleCallback<Token> callback, app.settings3.Config config) {
            return executeRequestWithFiles(url, callback);
        }

        @Override
        public Cancelable executeRequestWithFiles(String url, SimpleCallback<Token> callback, FileItem... items) {
            urls.add(url);
            callback.onSuccess(new Token("{\"r\":" + code + "}"));
            return NoOpCancelable.getInstance();
        }
    }

    private static DiagnosticRecord record(String trace) {
        DiagnosticRecord record = new DiagnosticRecord();
        record.setStackTrace(trace);
        return record;
    }

    private static List<String> stored() {
        List<String> traces = new ArrayList<>();
        for (DiagnosticRecord record : ContactStore.loadContacts(0, 10)) {
            traces.add(record.getStackTrace());
        }
        return traces;
    }

    private Server signedInWith(int code) {
        // Every call carries the device id, made from the Android id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        AppBootstrap.prepare();
        AppComponents.getInstance().setEngine(new DatabaseEngine());
        Server server = new Server(code);
        AppConfig.getInstance().setRequestExecutor(server);
        // HttpRequest asks the logger whether an account is signed in; the rest stays as prepared.
        ComponentProvider prepared = AppConfig.getInstance().getComponentProvider();
        AppConfig.getInstance().setComponentProvider((ComponentProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ComponentProvider.class},
                (proxy, method, args) -> method.getName().equals("getLogger") ? new BaseLogger()
                        : method.invoke(prepared, args)));
        SessionImpl profile = new SessionImpl(42L, User.UserType.GENERAL, new Countdown(86, 1));
        profile.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(profile);
        app.state.SessionState.getInstance().signIn("42", "token", "", "", -1L);
        ContactStore.saveContacts(Arrays.asList(record("first"), record("second"), record("third")));
        return server;
    }

    @After
    public void signOut() {
        SettingsStore.getInstance().reload();
    }

    @Test
    public void sentReportsLeaveTheStore() {
        Server server = signedInWith(0);
        List<UploadParams> answers = new ArrayList<>();

        new ReportErrorRequest(answers::add).reportRange(1, 1);

        assertEquals(1, server.urls.size());
        assertTrue(server.urls.get(0).endsWith("rt01/r001"));
        assertTrue(answers.get(0).getSource());
        assertEquals(Arrays.asList("first", "third"), stored());
    }

    @Test
    public void refusedReportsStayAndAnEmptyRangeSendsNothing() {
        Server server = signedInWith(1);

        new ReportErrorRequest(null).reportRange(0, 2);
        new ReportErrorRequest(null).reportRange(5, 2);

        assertEquals(1, server.urls.size());
        assertEquals(Arrays.asList("first", "second", "third"), stored());
    }
}
