package com.melnorix.talkmessage.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.broadcast.BroadcastHelper;
import app.cache.UpgradeManager;
import app.connection.ConnectionManager;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.facade.PageFacade;
import app.message.json.RichTextCodec;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.model.message.MessageModel;
import app.response.model.ResultRecord;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.Settings;
import app.state.SessionState;
import app.state.SettingsStore;
import app.upload2.UploadParams;
import app.user.option.SearchFilter;
import app.user.selector.AccountQuery;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.BotDetailActivity;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatScreensTest;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.PhotoAndFileUploadTest;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.login.InputPhoneActivity;
import com.melnorix.talkmessage.login.PreferenceUtils;
import com.melnorix.talkmessage.login.geyan.GeYanLonginActivity;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.ShanliaoApplication;
import com.melnorix.talkmessage.message.MessageHomeListAdapter;
import com.melnorix.talkmessage.setting.myself.SettingActivity;
import com.melnorix.talkmessage.share.ToShareActivity;
import com.melnorix.talkmessage.widget.RoundedImageView;

import server.AppCalls;
import server.LocalServer;
import server.SignalKeys;
import server.SignedInUser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as the launcher does: the manifest's application and its launcher activity; and
 * as another app's share does, through the launcher's intent filters.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * UpgradeManager is process-wide and outlives each test's Application: an upgrade that an
     * earlier test's start left running lost its finish message with that test's looper. The
     * session and the socket are process-wide too: each test starts as a new install, signed out.
     */
    @org.junit.Before
    public void noUpgradeLeftRunning() throws Exception {
        java.lang.reflect.Field upgrading = UpgradeManager.class.getDeclaredField("upgrading");
        upgrading.setAccessible(true);
        upgrading.setBoolean(UpgradeManager.getInstance(), false);
        SessionState.getInstance().signOut();
        ConnectionManager.getInstance().stop();
    }

    public static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static SplashActivity launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The start-up upgrade runs in the background and ends on the main looper (up to 10 s).
        for (int i = 0; i < 200 && (UpgradeManager.getInstance().isUpgrading() || !AppInitializer.initialized); i++) {
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    private static AlertDialog consentDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartAsksForConsentAndAcceptingKeepsIt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShanliaoApplication);
        SplashActivity splash = launch();

        AlertDialog dialog = consentDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.privacy_dialog_title),
                ((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, PreferenceUtils.getPreference(splash, "alerted", false));

        // The storage permission it then asks for, granted, lets it go on: a new install signs in.
        grantAskedPermissions(splash);
        Intent next = nextStarted();
        assertEquals(InputPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSignedInAccountGoesToTheMainTabs() throws Exception {
        SignedInUser.signUp("13700000902");
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "alerted", true);
        SplashActivity splash = launch();
        grantAskedPermissions(splash);

        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * A restart keeps the session: with the profile holder dropped as a restart drops it, the
     * launcher goes to the main tabs as the same user, whose socket signs in with the kept token;
     * after the settings screen's sign-out it goes to the sign-in screen.
     */
    @Test
    public void aKeptSessionStartsSignedInUntilSignOut() throws Exception {
        long uid = SignedInUser.signUp("13700000903");
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "alerted", true);
        AtomicBoolean socketSignedIn = new AtomicBoolean();
        BroadcastHelper.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                socketSignedIn.compareAndSet(false, intent.getIntExtra("INTENT_KEY_INT", 0) == 11);
            }
        }, new IntentFilter("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE"));
        SettingsStore.getInstance().reload();

        SplashActivity splash = launch();
        grantAskedPermissions(splash);
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(uid, SettingsStore.getInstance().getUserId());
        assertEquals("User 13700000903", SettingsStore.getInstance().getDisplayName());
        for (int i = 0; i < 100 && !socketSignedIn.get(); i++) {
            idleAndWait();
        }
        assertTrue(socketSignedIn.get());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logoutButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.input_confirm).performClick();
        assertEquals(GeYanLonginActivity.class.getName(), nextStarted().getComponent().getClassName());
        SettingsStore.getInstance().reload();
        launch();
        assertEquals(InputPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * What another app shares or opens, resolved through the manifest and started as Android
     * starts it.
     */
    private static SplashActivity share(Intent send) {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(send, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        return launch(send.setClassName(target.activityInfo.packageName, target.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Shared as another app shares: a text and an image open the share screen; the text, sent to
     * the contact picked there, reaches the contact and stays in the rows of the chat it opens.
     */
    @Test
    public void aSharedTextAndImageReachTheShareScreenAndTheTextTheChosenContact() throws Exception {
        LocalServer server = SignedInUser.server();
        AppCalls.Account peer = AppCalls.signUp(server, 13700000905L, "Peer", "p-secret");
        SignedInUser.signUp("13700000904");
        long me = SignedInUser.signIn("13700000904");
        SignalKeys keys = new SignalKeys(server, peer);
        MessageQueryService.getInstance().submitCloseRequest(answer -> { }, new AccountQuery("Peer", "13700000905"));
        for (int i = 0; i < 100 && !MessageQueryService.getInstance().isSessionOpen(peer.uid); i++) {
            idleAndWait();
        }
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "alerted", true);

        SplashActivity splash = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "shared hello"));
        grantAskedPermissions(splash);
        Intent shareScreen = nextStarted();
        assertEquals(ToShareActivity.class.getName(), shareScreen.getComponent().getClassName());
        ToShareActivity picker = Robolectric.buildActivity(ToShareActivity.class, shareScreen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView contacts = picker.findViewById(R.id.fragment_contactlist_listview);
        int row = 0;
        View contact;
        do {
            contact = contacts.getAdapter().getView(row++, null, contacts);
        } while (contact.findViewById(R.id.listititle) == null
                || !"Peer".contentEquals(((TextView) contact.findViewById(R.id.listititle)).getText()));
        contact.findViewById(R.id.firricon_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        try (AppCalls.Session session = new AppCalls.Session(server, peer)) {
            session.send(new ConfigBuilder().putConfig("AUTH", new ConfigBuilder().putLong("msuid", peer.uid)
                    .putString("tk", peer.token).build()).build());
            session.receive("AUTH");
            for (int i = 0; i < 100 && !session.hasMessage(); i++) {
                idleAndWait();
            }
            assertEquals("shared hello", keys.decrypt(me, RichTextCodec.parse(Settings.getStringOrEmpty(session.receive("TM"), "msg")).getText()));
        }
        // Once the chat's loads are done, its rows still show the text.
        ChatScreensTest.settle();
        assertTrue(ChatScreensTest.drawnWords(chat).contains("shared hello"));

        File photo = new File(Environment.getExternalStorageDirectory(), "shared.png");
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        shareScreen = nextStarted();
        assertEquals(ToShareActivity.class.getName(), shareScreen.getComponent().getClassName());
        assertEquals(Uri.parse(photo.getPath()), shareScreen.getParcelableExtra("INTENT_OUT_INTENT_IMAGE"));
    }

    /**
     * A melnorix:// link opened from outside (a browser's or another app's VIEW) starts the
     * launcher, which hands it to the main tabs: its '/n/' name found by the exact search opens
     * that bot's screen.
     */
    @Test
    public void aLinkFromOutsideOpensTheBotItNames() throws Exception {
        long bot = SignedInUser.server().addBot("linkbot");
        SignedInUser.signUp("13700000907");
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "alerted", true);

        grantAskedPermissions(share(new Intent(Intent.ACTION_VIEW, Uri.parse("melnorix://n/linkbot"))
                .addCategory(Intent.CATEGORY_BROWSABLE)));
        Intent tabs = nextStarted();
        assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, tabs).setup();
        Intent botScreen = nextStarted();
        assertEquals(BotDetailActivity.class.getName(), botScreen.getComponent().getClassName());
        assertEquals(bot, botScreen.getLongExtra("INTENT_KEY_USERID", 0));
        main.pause().stop().destroy();
    }

    /**
     * A link opened from outside while the app runs on its main tabs reaches the running main tab
     * screen (singleTask: each start of it comes as a new intent) and opens the bot's screen once.
     */
    @Test
    public void aLinkOpenedWhileTheAppRunsOpensOneScreen() throws Exception {
        long bot = SignedInUser.server().addBot("runningbot");
        SignedInUser.signUp("13700000910");
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "alerted", true);
        grantAskedPermissions(launch());
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, nextStarted()).setup();

        SplashActivity splash = share(new Intent(Intent.ACTION_VIEW, Uri.parse("melnorix://n/runningbot"))
                .addCategory(Intent.CATEGORY_BROWSABLE));
        // Until the launcher has handed the link on and closed, and each start of the main tabs
        // has opened its bot's screen.
        int routed = 0;
        List<Intent> botScreens = new ArrayList<>();
        for (int i = 0; i < 200 && (routed == 0 || botScreens.size() < routed || !splash.isFinishing()); i++) {
            idleAndWait();
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                String screen = started.getComponent() == null ? "" : started.getComponent().getClassName();
                if (screen.equals(MainTabActivity.class.getName())) {
                    main.newIntent(started);
                    routed++;
                } else if (screen.equals(BotDetailActivity.class.getName())) {
                    botScreens.add(started);
                }
            }
        }
        assertEquals(1, botScreens.size());
        assertEquals(bot, botScreens.get(0).getLongExtra("INTENT_KEY_USERID", 0));
        main.pause().stop().destroy();
    }

    /**
     * A text, then a photo, shared by another app and sent to a group picked on the share screen's
     * conversations show in the group chat that the share opens, and reach the group's member.
     */
    @Test
    public void aSharedTextAndPhotoSentToAGroupShowInItAndReachAMember() throws Exception {
        LocalServer server = SignedInUser.server();
        AppCalls.Account member = AppCalls.signUp(server, 13700000908L, "Member", "m-secret");
        SignedInUser.signUp("13700000909");
        SignedInUser.signIn("13700000909");
        CompletableFuture<UploadParams> made = new CompletableFuture<>();
        ItemFacade.getInstance().addTypedItem(made::complete, new SearchFilter(Optional.of(Arrays.asList(member.uid)),
                Optional.absent(), Optional.of("Team"), Optional.absent(), Optional.absent(), Optional.absent(),
                Optional.absent(), Optional.absent()));
        for (int i = 0; i < 100 && !made.isDone(); i++) {
            idleAndWait();
        }
        long group = ((ResultRecord) made.get()).getStartTime();
        try (AppCalls.Session session = new AppCalls.Session(server, member)) {
            session.send(new ConfigBuilder().putConfig("AUTH", new ConfigBuilder().putLong("msuid", member.uid)
                    .putString("tk", member.token).build()).build());
            session.receive("AUTH");
            // The member greets the group, which so is among the app's conversations.
            session.send(new ConfigBuilder().putConfig("TM", new ConfigBuilder().putLong("msuid", member.uid).putInt("rmtp", 0)
                    .putInt("msgtp", MessageContent.ContentType.TEXT.getValue()).putString("uuid", "team-hi")
                    .putLong("msrid", group).putObject("msg", RichTextCodec.toJson(new TextMessage("hi team"))).build()).build());
            for (int i = 0; i < 100 && !PageFacade.getInstance().findPageByUuid(group, "team-hi").isPresent(); i++) {
                idleAndWait();
            }
            PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "alerted", true);

            SplashActivity splash = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "shared to the team"));
            grantAskedPermissions(splash);
            Intent shareScreen = nextStarted();
            GroupChatActivity chat = sendToGroup(shareScreen, group);
            for (int i = 0; i < 100 && !ChatScreensTest.drawnWords(chat).contains("shared to the team"); i++) {
                idleAndWait();
            }
            assertTrue(ChatScreensTest.drawnWords(chat).contains("shared to the team"));

            File photo = new File(Environment.getExternalStorageDirectory(), "team.jpg");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
            GroupChatActivity photoChat = sendToGroup(nextStarted(), group);
            ChatAdapter rows = photoChat.getMessageAdapter();
            // Uploaded and confirmed by the server (which has then passed it on to the member).
            for (int i = 0; i < 400 && (rows.getCount() == 0 || rows.getItem(rows.getCount() - 1).getMessage().getBubbleStyle()
                    != MessageModel.Status.SERVER_RECEIVED); i++) {
                idleAndWait();
            }
            assertEquals(MessageModel.Status.SERVER_RECEIVED, rows.getItem(rows.getCount() - 1).getMessage().getBubbleStyle());
            RoundedImageView shown = rows.getView(rows.getCount() - 1, null, photoChat.chatListView)
                    .findViewById(R.id.image_upload_view).findViewById(R.id.image);
            for (int i = 0; i < 100 && !PhotoAndFileUploadTest.isPhoto(shown.getSourceBitmap()); i++) {
                idleAndWait();
            }
            assertTrue(PhotoAndFileUploadTest.isPhoto(shown.getSourceBitmap()));

            Config text = received(session, MessageContent.ContentType.TEXT, "shared to the team");
            assertEquals(group, Settings.getLong(text, "msrid"));
            Config image = received(session, MessageContent.ContentType.IMAGE, "files/");
            assertEquals(group, Settings.getLong(image, "msrid"));
        }
    }

    /** The share screen's conversation of the group, tapped and confirmed: the group chat it opens. */
    private static GroupChatActivity sendToGroup(Intent shareScreen, long group) throws Exception {
        ToShareActivity picker = Robolectric.buildActivity(ToShareActivity.class, shareScreen).setup().get();
        MessageHomeListAdapter conversations = ReflectionHelpers.getField(picker, "forwardListAdapter");
        int row = 0;
        while (conversations.getConversations().get(row).getRoomId() != group) {
            row++;
        }
        conversations.getView(row, null, new ListView(picker)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        ChatScreensTest.settle();
        return chat;
    }

    /** The next message of this kind with these words in its content that the member's socket session receives. */
    private static Config received(AppCalls.Session session, MessageContent.ContentType type, String words) throws Exception {
        Config message;
        do {
            message = session.receive("TM");
        } while (Settings.getIntOrNegativeOne(message, "msgtp") != type.getValue()
                || !Settings.getStringOrEmpty(message, "msg").contains(words));
        return message;
    }

    /** A share with nothing in it starts the app (the main tabs) and opens no share screen. */
    @Test
    public void anEmptyShareStartsTheAppAndSendsNothing() throws Exception {
        SignedInUser.signUp("13700000906");
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "alerted", true);

        grantAskedPermissions(share(new Intent(Intent.ACTION_SEND).setType("text/plain")));
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        for (int i = 0; i < 20; i++) {
            idleAndWait();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(started == null || started.getComponent() == null);
        }
    }

    /**
     * A text shared before any sign-in leads to the sign-in screen and opens no share screen,
     * neither before the storage permission is granted nor after.
     */
    @Test
    public void aShareBeforeSignInGoesToSignInAndOpensNoShareScreen() {
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "alerted", true);

        grantAskedPermissions(share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "shared while signed out")));
        assertEquals(InputPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Every other screen started so far (the latest first).
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null
                    || !started.getComponent().getClassName().equals(ToShareActivity.class.getName()));
        }
    }

    private static void idleAndWait() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    public static void grantAskedPermissions(SplashActivity splash) {
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash.getApplication()).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
    }

    /**
     * The next screen of the app started (the system's permission request aside), waiting for the
     * app's background hand-off (up to 10 s).
     */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) return started;
            if (started != null) continue;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("no screen started");
    }

    @Test
    public void refusingClosesTheSplashAndAsksAgainNextStart() {
        SplashActivity splash = launch();
        consentDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertEquals(false, PreferenceUtils.getPreference(splash, "alerted", true));
        launch();
        assertTrue(consentDialog().isShowing());
    }
}
