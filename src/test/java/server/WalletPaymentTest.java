package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import app.cache.base2.BaseLogger;
import app.cash.service.mobile.HomeBannerTask;
import app.chat.settings.SessionImpl;
import app.settings.empty.MutableUserSettings;
import app.config4.AppConfig;
import app.config4.ComponentProvider;
import app.geo.Countdown;
import app.model.page.RecordHolder;
import app.net.task.ArrayInput;
import app.net.task.RequestParam;
import app.payment.PaymentRequest;
import app.redpacket.state.RedPacketChannel;
import app.state.SettingsStore;
import app.upload2.UploadParams;
import app.user.model.User;
import app.model.types.PaymentCallback;
import app.net.exec.RequestExecutor;
import app.net.task.ConfigInput;
import app.network.http.BaseRequest;
import app.settings3.Config;
import app.transfer.model.FileItem;
import app.transfer.model.Token;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;
import app.util2.SimpleCallback;
import com.lanvevo.android.cache.ContextUtils;
import core.kit.android.startup.AppBootstrap;
import app.redpacket.state.RedPacketScope;
import app.report.model.Badge;
import app.report.model.Blank;
import app.report.model.DeviceInfoRequest;
import app.report.model.Note;
import app.report.model.Ratio;
import app.report.model.Report;
import app.report.model.Sample;
import app.report.model.Triple;
import app.stream.PaymentStreams;
import app.util2.UrlUtils;
import wallet.form.AddressForm;
import wallet.form.AmountForm;
import wallet.form.FormBase;
import wallet.form.NicknameForm;
import wallet.form.FieldForm;

import com.google.common.collect.ImmutableList;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.lang.reflect.Proxy;
import java.util.function.Function;

import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wallet calls as the app sends them (PaymentStreams, the endpoint requests, the app's HTTP
 * client) to the local server at the address of the setting talkmessage.server: a transfer, a
 * wrong payment password, a red packet paid from the balance and opened by its receiver (csh/hb).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ContextUtils.class)
public class WalletPaymentTest {

    private static final String APP = "talkmessage";
    private static final String PASSWORD = "135790";
    private LocalServer server;
    private AppCalls.Account alice;
    private AppCalls.Account bob;
    private String aliceToken;
    private String bobToken;

    @Before
    public void start() throws Exception {
        server = LocalServer.start(0, null);
        System.setProperty(UrlUtils.SERVER_SETTING, server.address());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        AppBootstrap.prepare();
        AppConfig.getInstance().setRequestExecutor(new Http());
        // Of the account component, the chat requests ask only the logger whether someone is signed in.
        AppConfig.getInstance().setComponentProvider((ComponentProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ComponentProvider.class},
                (proxy, method, args) -> method.getName().equals("getLogger") ? new BaseLogger() : null));
        alice = AppCalls.signUp(server, 13800000011L, "Alice", "a-secret");
        bob = AppCalls.signUp(server, 13800000012L, "Bob", "b-secret");
        aliceToken = openWallet(alice);
        bobToken = openWallet(bob);
        server.credit(alice.uid, 100);
    }

    @After
    public void stop() throws Exception {
        System.clearProperty(UrlUtils.SERVER_SETTING);
        server.stop();
    }

    /**
     * Posts as the app's RequestClient does (its queue is not in the build yet): the body with the
     * app's HTTP request, the answer to the callback.
     */
    private static final class Http implements RequestExecutor {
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

    /** Sends one call and waits for its answer; a failure code fails the test. */
    private static <F extends FormBase> F call(Function<Iterable<PaymentCallback>, ?> send) throws Exception {
        CompletableFuture<FormBase> answer = new CompletableFuture<>();
        send.apply(ImmutableList.of(new PaymentCallback() {
            @Override
            public void onProgress(int progress) {
                answer.completeExceptionally(new AssertionError("failure code " + progress));
            }

            @Override
            public void onResult(FormBase result) {
                answer.complete(result);
            }
        }));
        @SuppressWarnings("unchecked")
        F form = (F) answer.get(10, TimeUnit.SECONDS);
        return form;
    }

    private String openWallet(AppCalls.Account account) throws Exception {
        call(l -> PaymentStreams.sendDeviceInfo(l, new DeviceInfoRequest(APP, account.uid, 0, "15", "1.0",
                "device-1", "Pixel", "android")));
        FieldForm tokens = call(l -> PaymentStreams.sendTriple(l, new Triple(APP, account.uid, "device-1")));
        assertEquals(1, tokens.getKind());
        String token = tokens.getHint();
        assertEquals(1, call(l -> PaymentStreams.sendNote(l, new Note(token, PASSWORD))).getKind());
        return token;
    }

    private double balance(String token) throws Exception {
        AmountForm form = call(l -> PaymentStreams.sendBlank(l, new Blank(token)));
        return form.getAmount();
    }

    @Test
    public void aTransferMovesTheAmount() throws Exception {
        NicknameForm done = call(l -> PaymentStreams.sendSample(l, new Sample(APP, bob.uid, 30.5, aliceToken, PASSWORD)));
        assertEquals(1, done.getKind());
        assertFalse(done.getNickname().isEmpty());
        assertEquals(69.5, balance(aliceToken), 0.001);
        assertEquals(30.5, balance(bobToken), 0.001);
    }

    @Test
    public void aWrongPaymentPasswordIsRefused() throws Exception {
        assertEquals(0, call(l -> PaymentStreams.sendBadge(l, new Badge(aliceToken, "000000"))).getKind());
        NicknameForm refused = call(l -> PaymentStreams.sendSample(l, new Sample(APP, bob.uid, 30, aliceToken, "000000")));
        assertEquals(0, refused.getKind());
        assertFalse(refused.getLabel().isEmpty());
        assertEquals(100, balance(aliceToken), 0.001);
    }

    /** Opens the red packet as the signed-in account, with the app's csh/hb request. */
    private static RecordHolder open(AppCalls.Account account, String orderNo) throws Exception {
        SessionImpl profile = new SessionImpl(account.uid, User.UserType.GENERAL, new Countdown(86, 1));
        profile.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(profile);
        app.state.SessionState.getInstance().signIn(String.valueOf(account.uid), account.token, "", "", -1L);
        CompletableFuture<UploadParams> answer = new CompletableFuture<>();
        new HomeBannerTask(answer::complete, new PaymentRequest(orderNo, 0, null, RedPacketChannel.GENERAL)).buildRequest();
        return (RecordHolder) answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void aRedPacketIsPaidFromTheBalanceAndOpenedByItsReceiver() throws Exception {
        AddressForm order = call(l -> PaymentStreams.sendReport(l, new Report(APP, aliceToken, 12, 1, "Good luck",
                RedPacketScope.PERSONAL_GENERAL, 0, alice.uid, bob.uid)));
        assertEquals(1, order.getKind());
        String orderNo = order.getPhone();
        assertEquals(0, call(l -> PaymentStreams.sendRatio(l, new Ratio(aliceToken, orderNo, 12, "000000"))).getKind());
        assertEquals(100, balance(aliceToken), 0.001);
        assertEquals(1, call(l -> PaymentStreams.sendRatio(l, new Ratio(aliceToken, orderNo, 12, PASSWORD))).getKind());
        assertEquals(88, balance(aliceToken), 0.001);

        RecordHolder opened = open(bob, orderNo);
        assertTrue(opened.getSource());
        assertEquals(12, opened.getDetails().get().getWeight(), 0.001);
        assertEquals("Good luck", opened.getDetails().get().getLabel().get());
        assertEquals(12, balance(bobToken), 0.001);
        assertEquals(0, open(alice, orderNo).getDetails().get().getWeight(), 0.001);
    }
}
