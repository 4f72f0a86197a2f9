package com.melnorix.talkmessage.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import app.chat.model.conversation.PrivateConversation;
import app.connection.ConnectionManager;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.facade.MessageQueryService;
import app.facade.MessageRepository;
import app.facade.PresenceManager;
import app.message.json.RichTextCodec;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.privacy.ProfileEditor;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.Settings;
import app.state.SessionState;
import app.state.SettingsStore;
import app.user.selector.AccountQuery;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.login.InputPasswordActivity;
import com.melnorix.talkmessage.login.RegisterLoginBaseActivity;
import com.melnorix.talkmessage.personal.GroupMemberSettingActivity;
import com.melnorix.talkmessage.personal.PersonDetailActivity;
import com.melnorix.talkmessage.service.TalkMessageService;
import com.melnorix.talkmessage.setting.myself.BindPwdActivity;
import com.melnorix.talkmessage.setting.myself.msgsetting.SetMsgNotificationActivity;
import com.melnorix.talkmessage.setting.myself.msgsetting.SetQuietPeriodActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.AddPermanentInvisibleUserActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.MyBlacklistActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.PermanentInvisibleListActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.PrivacySecurityActivity;
import com.melnorix.talkmessage.login.ResetPwdActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.VerifyPwdActivity;
import com.melnorix.talkmessage.splash.AppInitializer;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppCalls;
import server.LocalServer;
import server.SignedInUser;

/**
 * The privacy and notification settings against the local server, through the screens that change
 * them: the password row's change-password screens, the blacklist, and the notification settings
 * a fresh sign-in brings back.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyScreensTest {

    private static long phone = 13900001500L;

    @After
    public void signOut() throws InterruptedException {
        SettingsScreensTest.assertNoUnansweredCallShown();
        ConnectionManager.getInstance().stop();
        SettingsStore.getInstance().reload();
    }

    /** Idles the main looper until the value is there (up to 10 s). */
    private static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Signs the account in again as the password sign-in screen does (after a sign-out). */
    private static void signInAgain(String phone) {
        SessionState.getInstance().signOut();
        SettingsStore.getInstance().reload();
        RegisterLoginBaseActivity.loginInfo.setCountryCode("86");
        RegisterLoginBaseActivity.loginInfo.setPhoneNumber(phone);
        InputPasswordActivity screen = Robolectric.buildActivity(InputPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_password_edit)).setText(SignedInUser.PASSWORD);
        screen.getRightButton().performClick();
        await(screen::isFinishing);
        shadowOf(screen).getNextStartedActivity();
    }

    /** A text as another client sends it over the socket, and the server's answer (SCF) to it. */
    private static Config send(AppCalls.Session session, AppCalls.Account from, long to, String uuid) throws Exception {
        ConfigBuilder text = new ConfigBuilder();
        text.putLong("msuid", from.uid);
        text.putInt("rmtp", 1);
        text.putInt("msgtp", MessageContent.ContentType.TEXT.getValue());
        text.putString("uuid", uuid);
        text.putLong("mstuid", to);
        text.putObject("msg", RichTextCodec.toJson(new TextMessage("hello " + uuid)));
        session.send(new ConfigBuilder().putConfig("TM", text.build()).build());
        return session.receive("SCF");
    }

    /** The blacklist screen's rows (its list's own adapter, inside the list view's header and footer). */
    private static ListAdapter blacklistRows(MyBlacklistActivity screen) {
        ListAdapter rows = ((ListView) screen.findViewById(R.id.blacklist_list)).getAdapter();
        return rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows;
    }

    @Test
    public void thePasswordRowLeadsToTheChangeScreensPastTheOldPassword() throws Exception {
        String number = String.valueOf(phone++);
        SignedInUser.signUp(number);
        signInAgain(number);

        PrivacySecurityActivity privacy = Robolectric.buildActivity(PrivacySecurityActivity.class).setup().get();
        privacy.findViewById(R.id.rl_pwd).performClick();
        BindPwdActivity password = next(privacy, BindPwdActivity.class);
        password.findViewById(R.id.rlChangePwd).performClick();
        VerifyPwdActivity verify = next(password, VerifyPwdActivity.class);
        EditText old = verify.findViewById(R.id.edittext_password);
        old.setText("not-" + SignedInUser.PASSWORD);
        verify.getRightButton().performClick();
        await(() -> verify.getString(R.string.password_incorrect_retry).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        old.setText(SignedInUser.PASSWORD);
        verify.getRightButton().performClick();
        ResetPwdActivity reset = next(verify, ResetPwdActivity.class);
        assertEquals(SignedInUser.PASSWORD, reset.getIntent().getStringExtra("INTENT_KEY_PASSWORD"));
    }

    @Test
    public void notificationSwitchesAndQuietHoursComeBackWithAFreshSignIn() throws Exception {
        String number = String.valueOf(phone++);
        SignedInUser.signUp(number);
        SetMsgNotificationActivity notification = Robolectric.buildActivity(SetMsgNotificationActivity.class).setup().get();
        notification.findViewById(R.id.quiet_period_container).performClick();
        SetQuietPeriodActivity quiet = next(notification, SetQuietPeriodActivity.class);
        quiet.findViewById(R.id.sbNoDisturbing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePicker start = quiet.findViewById(R.id.start_time_picker);
        TimePicker end = quiet.findViewById(R.id.end_time_picker);
        start.setHour(23);
        start.setMinute(15);
        end.setHour(7);
        end.setMinute(45);
        quiet.getRightButton().performClick();
        await(quiet::isFinishing);
        notification.findViewById(R.id.set_msg_open_sound_notification_btn).performClick();
        await(() -> !SettingsStore.getInstance().getSettings().isActive());
        notification.findViewById(R.id.set_msg_open_notification_btn).performClick();
        await(() -> !SettingsStore.getInstance().getSettings().isArchived());

        signInAgain(number);
        SetMsgNotificationActivity again = Robolectric.buildActivity(SetMsgNotificationActivity.class).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.set_msg_open_notification_btn)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.set_msg_open_sound_notification_btn)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.set_msg_open_vibrate_notification_btn)).isChecked());
        SetQuietPeriodActivity quietAgain = Robolectric.buildActivity(SetQuietPeriodActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CompoundButton) quietAgain.findViewById(R.id.sbNoDisturbing)).isChecked());
        TimePicker startAgain = quietAgain.findViewById(R.id.start_time_picker);
        TimePicker endAgain = quietAgain.findViewById(R.id.end_time_picker);
        assertEquals("23:15 07:45", String.format("%02d:%02d %02d:%02d", startAgain.getHour(), startAgain.getMinute(),
                endAgain.getHour(), endAgain.getMinute()));
    }

    @Test
    public void aBlacklistedContactIsListedAndItsTextsRefusedUntilItIsTakenOff() throws Exception {
        LocalServer server = SignedInUser.server();
        long alicePhone = phone++;
        AppCalls.Account alice = AppCalls.signUp(server, alicePhone, "Alice", "a-secret");
        long me = SignedInUser.signUp(String.valueOf(phone++));
        // Signed in as the sign-in screens leave it: the message service and the socket session.
        await(() -> AppInitializer.initialized);
        TalkMessageService.startService(RuntimeEnvironment.getApplication());
        AccountFacade.getInstance().runSync(NullExecutor.getInstance());
        // Alice as a contact, added as the add-by-phone screen adds one.
        MessageQueryService.getInstance().submitCloseRequest(answer -> { }, new AccountQuery("Alice", String.valueOf(alicePhone)));
        await(() -> MessageQueryService.getInstance().isSessionOpen(alice.uid));

        // Her profile, its settings button, the blacklist row, and the confirm dialog's confirm.
        PersonDetailActivity profile = Robolectric.buildActivity(PersonDetailActivity.class,
                new Intent().putExtra("INTENT_KEY_USERID", alice.uid)).setup().get();
        profile.getRightButton().performClick();
        GroupMemberSettingActivity settings = next(profile, GroupMemberSettingActivity.class);
        settings.findViewById(R.id.settingBlacklistLayout).performClick();
        assertEquals("Add to blacklist", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.input_confirm).performClick();
        await(() -> settings.getString(R.string.add_to_blacklist_success).equals(ShadowToast.getTextOfLatestToast()));

        MyBlacklistActivity blacklist = Robolectric.buildActivity(MyBlacklistActivity.class).setup().get();
        await(() -> blacklistRows(blacklist).getCount() == 1);
        assertEquals(alice.uid, ((ProfileEditor) blacklistRows(blacklist).getItem(0)).getEntityId());

        try (AppCalls.Session session = new AppCalls.Session(server, alice)) {
            session.send(new ConfigBuilder().putConfig("AUTH",
                    new ConfigBuilder().putLong("msuid", alice.uid).putString("tk", alice.token).build()).build());
            session.receive("AUTH");
            // Refused with the code for a sender the receiver blacklisted (DialogistBlockCode 1).
            assertEquals(1, Settings.getIntOrNegativeOne(send(session, alice, me, "refused-1"), "r"));

            // Taken off the list with the row's unblock button; her texts arrive again.
            TextView unblock = blacklistRows(blacklist).getView(0, null, blacklist.findViewById(R.id.blacklist_list))
                    .findViewById(R.id.agreedButton);
            assertEquals("Remove from blacklist", unblock.getText().toString());
            unblock.performClick();
            await(() -> blacklistRows(blacklist).getCount() == 0);
            assertEquals(0, Settings.getIntOrNegativeOne(send(session, alice, me, "arrives-2"), "r"));
            await(() -> MessageRepository.getInstance().findByUuid("arrives-2").isPresent());
            assertFalse(MessageRepository.getInstance().findByUuid("refused-1").isPresent());
        }
    }

    /** A chat row tapped on the add screen of those who never see the last-seen time, left before the answer: it lands quietly. */
    @Test
    public void aChatPickedForTheLastSeenExceptionsAnswersAfterItsScreenIsLeft() throws Exception {
        AppCalls.Account alice = AppCalls.signUp(SignedInUser.server(), phone++, "Alice", "a-secret");
        long me = SignedInUser.signInConnected(String.valueOf(phone++));
        // Her text (she is not a contact) makes the chat that the add screen lists.
        try (AppCalls.Session session = new AppCalls.Session(SignedInUser.server(), alice)) {
            session.send(new ConfigBuilder().putConfig("AUTH",
                    new ConfigBuilder().putLong("msuid", alice.uid).putString("tk", alice.token).build()).build());
            session.receive("AUTH");
            send(session, alice, me, "hello-1");
        }
        await(() -> PresenceManager.getInstance().getConnectionInfo().getItems().stream().anyMatch(
                c -> c instanceof PrivateConversation && ((PrivateConversation) c).getContact().getId() == alice.uid));

        PermanentInvisibleListActivity list = Robolectric.buildActivity(PermanentInvisibleListActivity.class).setup().get();
        list.findViewById(R.id.add_layout).performClick();
        ActivityController<AddPermanentInvisibleUserActivity> add = Robolectric.buildActivity(
                AddPermanentInvisibleUserActivity.class, await(() -> shadowOf(list).getNextStartedActivity())).setup();
        ListView chats = add.get().findViewById(R.id.listView);
        await(() -> ((HeaderViewListAdapter) chats.getAdapter()).getWrappedAdapter().getCount() == 1);
        chats.performItemClick(null, chats.getHeaderViewsCount(), 0);
        add.pause().stop().destroy();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
