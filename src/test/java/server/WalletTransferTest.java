package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import api.response.BalanceConverter;
import api.response.BaseResponseMapper;
import api.response.LoginTokenMapper;
import api.response.RefundTradeNoMapper;
import api.response.TradeNoMapper;
import api.response.UrlOrderMapper;
import app.bill.parse.BillDetailParser;
import app.model.page.RecordHolder;
import app.redpacket.state.RedPacketCollectState;
import app.redpacket.state.RedPacketScope;
import app.report.model.Ratio;
import app.report.model.Report;
import app.request.MessageParams;
import app.request.PaymentParams;
import app.settings3.Settings;
import app.report.model.Badge;
import app.report.model.Blank;
import app.report.model.Note;
import app.report.model.Sample;
import app.report.model.Triple;
import app.request.AppUserParams;
import app.request.PasswordVerifyParams;
import app.request.TokenParams;
import app.request.TradePasswordParams;
import app.request.TransferParams;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import wallet.form.FormBase;
import wallet.form.NicknameForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A wallet transfer between two accounts with the app's wallet request bodies and response
 * mappers: the right payment password moves the amount, a wrong one is refused and moves nothing;
 * a paid group red packet is shared out among the members who open it.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTransferTest {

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
        alice = AppCalls.signUp(server, 13800000001L, "Alice", "a-secret");
        bob = AppCalls.signUp(server, 13800000002L, "Bob", "b-secret");
        aliceToken = openWallet(alice);
        bobToken = openWallet(bob);
        server.credit(alice.uid, 100);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Opens the account's wallet and sets its payment password; returns the operation token.
     * The body of user/register.do is written here with DeviceInfoParams' keys, as its input
     * (DeviceInfoRequest) does not exist yet.
     */
    private String openWallet(AppCalls.Account account) throws Exception {
        Triple user = new Triple(APP, account.uid, "device-1");
        assertEquals(-1, LoginTokenMapper.mapLoginToken(
                AppCalls.wallet(server, "user/getTokenInfo.do", AppUserParams.build(user))).getKind());
        ConfigBuilder register = new ConfigBuilder();
        register.putString("app_id", APP);
        register.putObject("app_user_id", account.uid);
        register.putString("device_uuid", "device-1");
        AppCalls.wallet(server, "user/register.do", register.build());
        String token = LoginTokenMapper.mapLoginToken(
                AppCalls.wallet(server, "user/getTokenInfo.do", AppUserParams.build(user))).getHint();
        assertEquals(1, result(AppCalls.wallet(server, "user/setTradePassword.do",
                TradePasswordParams.build(new Note(token, PASSWORD)))).getKind());
        return token;
    }

    private static FormBase result(Config answer) {
        FormBase form = new FormBase();
        BaseResponseMapper.fillBase(answer, form);
        return form;
    }

    private double balance(String token) throws Exception {
        return BalanceConverter.toBalance(
                AppCalls.wallet(server, "account/accountInfo.do", TokenParams.build(new Blank(token)))).getAmount();
    }

    private NicknameForm transfer(double amount, String password) throws Exception {
        return RefundTradeNoMapper.mapRefundTradeNo(AppCalls.wallet(server, "account/transfer.do",
                TransferParams.build(new Sample(APP, bob.uid, amount, aliceToken, password))));
    }

    @Test
    public void aTransferMovesTheAmount() throws Exception {
        NicknameForm done = transfer(30.5, PASSWORD);
        assertEquals(1, done.getKind());
        assertFalse(done.getNickname().isEmpty());
        assertEquals(69.5, balance(aliceToken), 0.001);
        assertEquals(30.5, balance(bobToken), 0.001);
    }

    @Test
    public void aWrongPaymentPasswordIsRefused() throws Exception {
        assertEquals(0, result(AppCalls.wallet(server, "user/validateTradePassword.do",
                PasswordVerifyParams.build(new Badge(aliceToken, "000000")))).getKind());
        NicknameForm refused = transfer(30, "000000");
        assertEquals(0, refused.getKind());
        assertFalse(refused.getLabel().isEmpty());
        assertEquals(100, balance(aliceToken), 0.001);
        assertEquals(0, balance(bobToken), 0.001);
    }

    /**
     * Opens the red packet of the order as HomeBannerTask (csh/hb) does; its body's key is written
     * here, as TnoParams does not exist yet.
     */
    private RecordHolder.RecordDetails open(String order, AppCalls.Account account) throws Exception {
        ConfigBuilder body = new ConfigBuilder();
        body.putString("tno", order);
        RecordHolder holder = new RecordHolder();
        BillDetailParser.parseDetail(AppCalls.chat(server, "csh/hb", body.build(), account), holder);
        return holder.getDetails().get();
    }

    @Test
    public void aGroupRedPacketIsSharedOutOnceEach() throws Exception {
        AppCalls.Account carol = AppCalls.signUp(server, 13800000003L, "Carol", "c-secret");
        ConfigBuilder create = new ConfigBuilder();
        create.putString("rn", "Friends");
        create.putString("uids", bob.uid + "," + carol.uid);
        long group = Settings.getLong(AppCalls.fields(AppCalls.chat(server, "rm/c", create.build(), alice)), "rid");

        String order = UrlOrderMapper.mapUrlOrder(AppCalls.wallet(server, "alipay/preCouponAppPay.do", MessageParams.build(
                new Report(APP, aliceToken, 30, 2, "Good luck", RedPacketScope.GROUP_GENERAL, group, alice.uid, 0)))).getPhone();
        assertEquals(0, TradeNoMapper.mapTradeNo(AppCalls.wallet(server, "collection/useAccountBalance.do",
                PaymentParams.build(new Ratio(aliceToken, order, 30, "000000")))).getKind());
        assertEquals(1, TradeNoMapper.mapTradeNo(AppCalls.wallet(server, "collection/useAccountBalance.do",
                PaymentParams.build(new Ratio(aliceToken, order, 30, PASSWORD)))).getKind());
        assertEquals(70, balance(aliceToken), 0.001);

        assertEquals(15, open(order, bob).getWeight(), 0.001);
        assertEquals(1, open(order, bob).getWidth());
        RecordHolder.RecordDetails last = open(order, carol);
        assertEquals(15, last.getWeight(), 0.001);
        assertEquals(RedPacketCollectState.ALL_BEEN_COLLECTED, last.getExtra());
        assertEquals(0, open(order, alice).getWeight(), 0.001);
        assertEquals(15, balance(bobToken), 0.001);
    }

    @Test
    public void moreThanTheBalanceIsRefused() throws Exception {
        assertEquals(-3, transfer(100.01, PASSWORD).getKind());
        assertEquals(100, balance(aliceToken), 0.001);
    }
}
