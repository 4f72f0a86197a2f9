package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.ads.LoginData;
import app.ads.ResultBundle;
import app.auth.AuthScene;
import app.auth.MessageType;
import app.device.request.FormParams;
import app.geo.Countdown;
import app.model.base.FlagRecord;
import app.net.decode.ProfileDecoder;
import app.net.parse.home.HomeSettingsParser;
import app.session.state.Platform;
import app.settings3.ConfigRegistry;
import app.ticket.model.TicketDetails;
import api.request.params.account.DeviceParams;
import app.upload2.UploadParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-up and sign-in against the local server, with the app's request bodies and parsers: the
 * code request tells a new number from a registered one, the code and then the password sign in,
 * and a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpSignInTest {

    private static final long PHONE = 13800000001L;
    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start(0, null);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private FlagRecord askForCode() throws Exception {
        ResultBundle ask = new ResultBundle(new Countdown(86, PHONE), AuthScene.REGISTER_LOGIN, MessageType.TEXT, false);
        String answer = AppCalls.chat(server, "sms/sc", FormParams.toRequest(ask), null);
        FlagRecord record = new FlagRecord(ask);
        record.fromPayload(ConfigRegistry.parse(answer));
        HomeSettingsParser.parse(answer, record);
        return record;
    }

    private UploadParams signIn(String credential, TicketDetails profile) throws Exception {
        String answer = AppCalls.chat(server, "usr/lg", DeviceParams.buildDeviceParams(LoginData.createWithoutFooter(
                new Countdown(86, PHONE), credential, "15", "Pixel", Platform.ANDROID)), null);
        UploadParams result = new UploadParams();
        result.fromPayload(ConfigRegistry.parse(answer));
        if (result.getSource()) {
            ProfileDecoder.loadProfile(answer, profile);
        }
        return result;
    }

    @Test
    public void aNewNumberSignsUpThenSignsInWithCodeOrPassword() throws Exception {
        FlagRecord fresh = askForCode();
        assertTrue(fresh.getSource());
        assertFalse(fresh.isEnabled());

        AppCalls.Account account = AppCalls.signUp(server, PHONE, "Alice", "secret1");
        assertTrue(account.uid > 0);
        assertFalse(account.token.isEmpty());

        FlagRecord registered = askForCode();
        assertTrue(registered.isEnabled());
        assertTrue(registered.isVisible());

        TicketDetails byCode = new TicketDetails(null);
        assertTrue(signIn(server.lastCode(86, PHONE), byCode).getSource());
        assertEquals(account.uid, byCode.getDetails().getEntityId());
        assertEquals("Alice", byCode.getDetails().getLabel());

        TicketDetails byPassword = new TicketDetails(null);
        assertTrue(signIn("secret1", byPassword).getSource());
        assertEquals(account.uid, byPassword.getDetails().getEntityId());
    }

    @Test
    public void aWrongPasswordOrUsedCodeIsRefused() throws Exception {
        AppCalls.signUp(server, PHONE, "Alice", "secret1");
        askForCode();
        String code = server.lastCode(86, PHONE);
        assertTrue(signIn(code, new TicketDetails(null)).getSource());

        UploadParams reused = signIn(code, new TicketDetails(null));
        assertEquals(2009, reused.getLink());
        UploadParams wrong = signIn("secret2", new TicketDetails(null));
        assertEquals(2015, wrong.getLink());
        assertNotEquals("", wrong.getKind());
    }

    @Test
    public void signUpNeedsTheCodeChecked() throws Exception {
        AppCalls.chat(server, "sms/sc", FormParams.toRequest(new ResultBundle(new Countdown(86, PHONE),
                AuthScene.REGISTER_LOGIN, MessageType.TEXT, false)), null);
        String answer = AppCalls.chat(server, "usr/reg", api.request.params.account.DeviceRegisterParams
                .buildDeviceRegisterParams(new app.ads.RegisterData(new Countdown(86, PHONE), "Mallory", null,
                        "pw", "15", Platform.ANDROID, "Pixel", 1)), null);
        UploadParams result = new UploadParams();
        result.fromPayload(ConfigRegistry.parse(answer));
        assertEquals(2009, result.getLink());
    }
}
