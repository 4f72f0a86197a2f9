package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import api.request.AccountInfoRequest;
import api.request.GetTokenInfoRequest;
import app.ads.LoginData;
import app.ads.ResultBundle;
import app.auth.AuthScene;
import app.auth.MessageType;
import app.auth.request.ChangePasswordHandler;
import app.auth.request.LoginRequest;
import app.auth.request.UserTagHandler;
import app.cache.base2.BaseLogger;
import app.callback.listener.ServerListenerAdapter;
import app.chat.core.listener.ChatListener;
import app.chat.settings.SessionImpl;
import app.settings.empty.MutableUserSettings;
import app.chat.settings.SessionState;
import app.config4.AppConfig;
import app.config3.DefaultAppComponent;
import app.config4.ComponentProvider;
import app.contact.task.ImportContactsTask;
import app.content.message.DataMapHolder;
import app.event.dispatch.SocketEventDispatcher;
import app.engine.DatabaseEngine;
import app.event2.EventRecord;
import app.geo.Countdown;
import app.group.action.BroadcastMessage;
import app.user.option.NamedEntry;
import app.model.base.FlagRecord;
import app.model.types.PaymentCallback;
import app.net.exec.RequestExecutor;
import app.net.task.ArrayInput;
import app.net.task.ConfigInput;
import app.net.task.RequestParam;
import app.network.http.BaseRequest;
import app.report.model.Blank;
import app.report.model.Triple;
import app.session.model.LocalePair;
import app.session.model.Measure;
import app.session.state.Platform;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.state.SettingsStore;
import app.sync.MessageStore;
import app.transfer.model.FileItem;
import app.transfer.model.Token;
import app.upload2.UploadParams;
import app.user.model.User;
import app.user.selector.AccountList;
import app.util.collect.AppComponents;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;
import app.util2.SimpleCallback;
import app.util2.UrlUtils;
import com.lanvevo.android.cache.ContextUtils;
import core.kit.android.startup.AppBootstrap;
import request.CaptchaRequest;
import wallet.form.AmountForm;
import wallet.form.FieldForm;
import wallet.form.FormBase;

import android.provider.Settings;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own request classes (app.base.HttpRequest and api.request.BaseRequest subclasses) sent
 * to the local server at the address of the setting talkmessage.server, and what they make of its
 * answers: sign-in, a group announcement and wallet calls, each with a refused case.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ContextUtils.class)
public class AppRequestsTest {

    private static final long PHONE = 13800000001L;
    private LocalServer server;

    /**
     * The HTTP leg with the app's okhttp request (app.network.http.BaseRequest), as RequestClient's
     * CacheFetchTask does it; RequestClient itself waits on app.cache.ServiceHolder.
     */
    private static final class Transport implements RequestExecutor {
        private Cancelable post(String url, SimpleCallback<Token> callback, RequestParam param) throws Exception {
            callback.onSuccess(new BaseRequest(url) {
                @Override
                public Token parseResponse(Response response) throws Exception {
                    return new Token(response.body().string());
                }
            }.execute(param));
            return NoOpCancelable.getInstance();
        }

        @Override
        public Cancelable executeRequest(String url, SimpleCallback<Token> callback, Config config) throws Exception {
            return post(url, callback, new ConfigInput(config));
        }

        @Override
        public Cancelable executeRequestWithFiles(String url, SimpleCallback<Token> callback, FileItem... items)
                throws Exception {
            return post(url, callback, new ArrayInput(items));
        }
    }

    @Before
    public void start() throws Exception {
        server = LocalServer.start(0, null);
        System.setProperty(UrlUtils.SERVER_SETTING, server.address());
        // A device has an Android id; the device id ("uuid" of every call) is made from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        AppBootstrap.prepare();
        AppConfig.getInstance().setRequestExecutor(new Transport());
        // Of the account component, HttpRequest asks only the logger whether an account is signed in.
        AppConfig.getInstance().setComponentProvider((ComponentProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ComponentProvider.class},
                (proxy, method, args) -> method.getName().equals("getLogger") ? new BaseLogger() : null));
    }

    @After
    public void stop() throws Exception {
        server.stop();
        System.clearProperty(UrlUtils.SERVER_SETTING);
    }

    private static void signedIn(AppCalls.Account account) {
        SessionImpl profile = new SessionImpl(account.uid, User.UserType.GENERAL, new Countdown(86, 1));
        profile.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(profile);
        app.state.SessionState.getInstance().signIn(String.valueOf(account.uid), account.token, "", "", -1L);
    }

    private static SessionState login(String credential) throws Exception {
        CompletableFuture<UploadParams> answer = new CompletableFuture<>();
        new LoginRequest(answer::complete, LoginData.createWithoutFooter(new Countdown(86, PHONE), credential,
                "15", "Pixel", Platform.ANDROID)).execute();
        return (SessionState) answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void signInWithThePasswordAndNotWithAWrongOne() throws Exception {
        CompletableFuture<UploadParams> code = new CompletableFuture<>();
        new CaptchaRequest(code::complete, new ResultBundle(new Countdown(86, PHONE), AuthScene.REGISTER_LOGIN,
                MessageType.TEXT, false)).buildRequest();
        FlagRecord fresh = (FlagRecord) code.get(10, TimeUnit.SECONDS);
        assertTrue(fresh.getSource());
        assertFalse(fresh.isEnabled());

        AppCalls.Account alice = AppCalls.signUp(server, PHONE, "Alice", "secret1");
        SessionState in = login("secret1");
        assertTrue(in.getSource());
        assertFalse(in.getTitle().isEmpty());
        assertEquals(alice.uid, ((SessionImpl) in.getSettings()).getEntityId());
        assertEquals("Alice", ((SessionImpl) in.getSettings()).getTitle());

        SessionState refused = login("secret2");
        assertEquals(2015, refused.getLink());
        assertFalse(refused.getSource());
        assertFalse(refused.getKind().isEmpty());
    }

    private static int announce(long group, String text) throws Exception {
        CompletableFuture<UploadParams> answer = new CompletableFuture<>();
        new BroadcastMessage(answer::complete, new NamedEntry(group, text)).createRequest();
        return answer.get(10, TimeUnit.SECONDS).getLink();
    }

    @Test
    public void theOwnerAnnouncesAndAMemberIsRefused() throws Exception {
        AppCalls.Account alice = AppCalls.signUp(server, PHONE, "Alice", "a-secret");
        AppCalls.Account bob = AppCalls.signUp(server, 13800000002L, "Bob", "b-secret");
        ConfigBuilder create = new ConfigBuilder();
        create.putString("rn", "Friends");
        create.putString("uids", String.valueOf(bob.uid));
        long group = app.settings3.Settings.getLong(AppCalls.fields(AppCalls.chat(server, "rm/c", create.build(), alice)), "rid");

        signedIn(bob);
        assertEquals(1, announce(group, "Meeting at 9"));
        signedIn(alice);
        assertEquals(0, announce(group, "Meeting at 9"));
    }

    private static int changePassword(String oldPassword, String newPassword) throws Exception {
        CompletableFuture<UploadParams> answer = new CompletableFuture<>();
        // As the reset screen does: the old password first, the new one second.
        new ChangePasswordHandler(answer::complete, new LocalePair(oldPassword, newPassword)).execute();
        return answer.get(10, TimeUnit.SECONDS).getLink();
    }

    @Test
    public void thePasswordChangesOnlyWithTheOldOne() throws Exception {
        AppCalls.Account alice = AppCalls.signUp(server, PHONE, "Alice", "a-secret");
        signedIn(alice);
        assertEquals(0, changePassword("a-secret", "b-secret"));
        assertTrue(login("b-secret").getSource());
        assertFalse(0 == changePassword("a-secret", "c-secret"));
        assertFalse(login("c-secret").getSource());
    }

    /** Sends a wallet request made for a listener; its answer as the listener gets it. */
    @SuppressWarnings("unchecked")
    private static <T extends FormBase> T wallet(
            java.util.function.Function<Iterable<PaymentCallback>, api.request.BaseRequest<?>> request) throws Exception {
        CompletableFuture<FormBase> answer = new CompletableFuture<>();
        request.apply(Collections.singletonList(new PaymentCallback() {
            @Override
            public void onResult(FormBase result) {
                answer.complete(result);
            }
        })).execute();
        return (T) answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void aWalletOpensWithItsTokenAndShowsTheBalance() throws Exception {
        AppCalls.Account alice = AppCalls.signUp(server, PHONE, "Alice", "a-secret");
        Triple user = new Triple("talkmessage", alice.uid, "device-1");
        FieldForm none = wallet(listeners -> new GetTokenInfoRequest(listeners, user));
        assertEquals(-1, none.getKind());

        ConfigBuilder register = new ConfigBuilder();
        register.putString("app_id", "talkmessage");
        register.putObject("app_user_id", alice.uid);
        register.putString("device_uuid", "device-1");
        AppCalls.wallet(server, "user/register.do", register.build());
        FieldForm opened = wallet(listeners -> new GetTokenInfoRequest(listeners, user));
        assertFalse(opened.getHint().isEmpty());

        server.credit(alice.uid, 100);
        AmountForm balance = wallet(listeners -> new AccountInfoRequest(listeners, new Blank(opened.getHint())));
        assertEquals(100, balance.getAmount(), 0.001);
    }

    @Test
    public void importedContactsComeBackSpeltFromTheGzippedSignedCall() throws Exception {
        AppCalls.Account alice = AppCalls.signUp(server, PHONE, "Alice", "a-secret");
        signedIn(alice);
        // Signed calls go out only for a verified session.
        SessionImpl session = new SessionImpl(alice.uid, User.UserType.GENERAL, new Countdown(86, PHONE));
        session.setEnabled(true);
        session.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(session);
        CompletableFuture<DataMapHolder> answer = new CompletableFuture<>();
        ChatListener listener = new ServerListenerAdapter() {
            @Override
            public void onImportContacts(DataMapHolder contacts) {
                answer.complete(contacts);
            }
        };
        SocketEventDispatcher.getInstance().addListener(listener);
        try {
            // The token travels inside the gzip'd payload: a server that cannot unpack it refuses.
            new ImportContactsTask(new AccountList(Collections.singletonList(
                    new EventRecord(1, "Bob", "bob", "", new Countdown(86, 13800000002L))))).submit();
            DataMapHolder contacts = answer.get(10, TimeUnit.SECONDS);
            assertTrue(contacts.getLink() + " " + contacts.getKind(), contacts.getSource());
            assertEquals("Bob", contacts.getMap().get("Bob").getFirst());
        } finally {
            SocketEventDispatcher.getInstance().removeListener(listener);
        }
    }

    private static UploadParams fetchTags(long listTime) throws Exception {
        CompletableFuture<UploadParams> answer = new CompletableFuture<>();
        new UserTagHandler(answer::complete, new Measure(listTime)).submit();
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void theInterestTagsComeOnceAndThenStayAsStored() throws Exception {
        AppComponents.getInstance().setEngine(new DatabaseEngine());
        // The stores read the signed-in account through the app's own component.
        ComponentProvider component = new DefaultAppComponent();
        AppConfig.getInstance().setComponentProvider((ComponentProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ComponentProvider.class},
                (proxy, method, args) -> method.getName().equals("getLogger") ? new BaseLogger()
                        : method.invoke(component, args)));
        signedIn(AppCalls.signUp(server, PHONE, "Alice", "a-secret"));

        assertTrue(fetchTags(0).getSource());
        assertEquals(6, MessageStore.getInstance().loadMessages().size());
        assertEquals("Music", MessageStore.getInstance().loadMessages().get(0).getScope());

        MessageStore.getInstance().clearMessages();
        assertTrue(fetchTags(app.sync.SettingsStore.getInstance().getLongTotal()).getSource());
        assertTrue(MessageStore.getInstance().loadMessages().isEmpty());
    }
}
