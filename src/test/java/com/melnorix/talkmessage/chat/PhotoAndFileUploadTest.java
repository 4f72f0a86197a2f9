package com.melnorix.talkmessage.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ads.LoginData;
import app.broadcast.BroadcastHelper;
import app.chat.model.conversation.Conversation;
import app.connection.ConnectionManager;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.facade.MessageQueryService;
import app.geo.Countdown;
import app.session.state.Platform;
import app.state.SettingsStore;
import app.upload2.UploadParams;
import app.user.selector.AccountQuery;

import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.file.DocumentItem;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.search.SearchChatFileActivity;
import com.melnorix.talkmessage.components.multiselectalbum.TwoWayGridView;
import com.melnorix.talkmessage.contact.ContactsActivity;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.service.TalkMessageService;
import com.melnorix.talkmessage.setting.PersonalSetting;
import com.melnorix.talkmessage.splash.AppInitializer;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Photos, files and an avatar go up to the local server through the app's FileUploader and come
 * down on the other account's side. One device plays both accounts: it sends as one, then signs
 * in as the other (the password sign-in's request) with the first one's files gone from its
 * cache, as on another phone. The tests run by name, the file's first: a file comes down through
 * CachedDownloadTask's download thread, which the process starts once, and Robolectric quits the
 * loopers a test started when that test ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhotoAndFileUploadTest {

    private static long phone = 13600009000L;
    private long peerPhone;
    private long myPhone;
    private long peer;
    private long me;
    private final AtomicBoolean signedIn = new AtomicBoolean();

    @Before
    public void signIn() throws Exception {
        peerPhone = phone++;
        myPhone = phone++;
        peer = SignedInUser.signUp(String.valueOf(peerPhone));
        me = SignedInUser.signUp(String.valueOf(myPhone));
        BroadcastHelper.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                signedIn.compareAndSet(false, intent.getIntExtra("INTENT_KEY_INT", 0) == 11);
            }
        }, new IntentFilter("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE"));
        // As CardAndRecallTest: the message service, then the socket as the sign-in screens start it.
        waitFor(() -> AppInitializer.initialized);
        TalkMessageService.startService(RuntimeEnvironment.getApplication());
        AccountFacade.getInstance().runSync(NullExecutor.getInstance());
        waitFor(signedIn::get);
    }

    @After
    public void stop() {
        SignedInUser.closeMainTabs();
        ConnectionManager.getInstance().stop();
    }

    /** Signs the app in as the other account, on a device that has none of this one's files. */
    private void switchTo(long phone) throws Exception {
        ConnectionManager.getInstance().stop();
        try (Stream<Path> files = Files.walk(new File(CacheManager.getInstance().getCachePath()).toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        AtomicReference<UploadParams> answer = new AtomicReference<>();
        AccountFacade.getInstance().runAction(answer::set, LoginData.create(new Countdown(86, phone), SignedInUser.PASSWORD,
                null, SystemUtils.getAndroidVersion(), SystemUtils.getDeviceModel(), Platform.ANDROID));
        waitFor(() -> answer.get() != null && answer.get().getSource());
        signedIn.set(false);
        AccountFacade.getInstance().runSync(NullExecutor.getInstance());
        AppEnvironment.initSession(String.valueOf(phone), null);
        AppEnvironment.setLoggedIn(true);
        waitFor(signedIn::get);
    }

    /** Idles the main looper until the condition holds (up to 300 rounds, 15 s on a busy machine). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The chat a click on its row of the conversation list opens, its messages loaded. */
    private static <T extends ChatActivity> T open(Class<T> screen, Conversation.ConversationType type, long id)
            throws InterruptedException {
        ChatSession row = new ChatSession();
        row.setType(type);
        row.setUserId(id);
        row.setRoomId(id);
        row.setRoomName("Chat");
        T chat = Robolectric.buildActivity(screen, ChatScreensTest.clickInConversationList(row)).setup().get();
        ChatScreensTest.settle();
        return chat;
    }

    private static ChatMessageItem last(ChatActivity chat) {
        ChatAdapter adapter = chat.getMessageAdapter();
        return adapter.getCount() == 0 ? null : adapter.getItem(adapter.getCount() - 1).getMessage();
    }

    private static boolean lastIs(ChatActivity chat, app.model.message.MessageModel.Status status) {
        return last(chat) != null && last(chat).getBubbleStyle() == status;
    }

    /** The last message's row as the chat's list shows it. */
    private static View lastRow(ChatActivity chat) {
        return chat.getMessageAdapter().getView(chat.getMessageAdapter().getCount() - 1, null, chat.chatListView);
    }

    /** True for the device photo, a plain 0xff3366cc (or a copy of it). */
    public static boolean isPhoto(Bitmap shown) {
        if (shown == null) {
            return false;
        }
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        return Math.abs((pixel >> 16 & 0xff) - 0x33) < 8 && Math.abs((pixel >> 8 & 0xff) - 0x66) < 8
                && Math.abs((pixel & 0xff) - 0xcc) < 8;
    }

    /** A 640 x 480 photo on the device, the one photo of its media store (ChatScreensTest.DevicePhotos). */
    private static File devicePhoto() throws Exception {
        return devicePhoto(640, 480);
    }

    /** The same photo, of the given size. */
    private static File devicePhoto(int width, int height) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/a.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ChatScreensTest.DevicePhotos.path = photo.getPath();
        Robolectric.buildContentProvider(ChatScreensTest.DevicePhotos.class).create("media");
        return photo;
    }

    /**
     * Sends the device photo from the chat's plus menu: the album, a tap on the photo, the
     * preview's send button; the album hands the pick back to the chat.
     */
    private static void sendFromAlbum(ChatActivity chat) throws Exception {
        sendFromAlbum(chat, false);
    }

    /** As above, with the preview's "Original" ticked when asked. */
    private static void sendFromAlbum(ChatActivity chat, boolean original) throws Exception {
        chat.chatInputWidget.getNewPlusMenu().onMenuItemClick(2, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent albumIntent = shadowOf(chat).peekNextStartedActivity();
        Activity album = ChatScreensTest.next(chat);
        TwoWayGridView grid = album.findViewById(R.id.photo_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent previewIntent = shadowOf(album).peekNextStartedActivity();
        Activity preview = ChatScreensTest.next(album);
        if (original) {
            preview.findViewById(R.id.btn_originalImageSelector).performClick();
        }
        // The preview sets its result, then closes once its zoom-out has been drawn.
        preview.findViewById(R.id.btnSend).performClick();
        shadowOf(album).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(chat).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /** The sent photo is on the server (its path) and shows in the sender's row. */
    private static void sentPhotoShows(ChatActivity chat) throws Exception {
        waitFor(() -> lastIs(chat, app.model.message.MessageModel.Status.SERVER_RECEIVED));
        assertTrue(last(chat).getUserId().startsWith("files/"));
        View sent = lastRow(chat);
        RoundedImageView image = sent.findViewById(R.id.image_upload_view).findViewById(R.id.image);
        waitFor(() -> isPhoto(image.getSourceBitmap()));
    }

    /**
     * The received photo's row brings the photo down itself (an account loads photos at once, its
     * settings' default), drawn as Android draws it (native graphics), and shows it; a tap on it
     * opens the chat's full-size viewer, which shows it whole. The row's download mark is not
     * tapped: while the row is still loading, a tap on it cancels the load.
     */
    private static void receivedPhotoShowsAndOpensFullSize(ChatActivity chat, MessageType type) throws Exception {
        waitFor(() -> last(chat) != null);
        assertEquals(type, last(chat).getMessageType());
        View row = lastRow(chat);
        RoundedImageView image = row.findViewById(R.id.main_image);
        waitFor(() -> isPhoto(image.getSourceBitmap()));
        image.performClick();
        ViewPager pages = ChatScreensTest.next(chat).findViewById(R.id.view_pager);
        waitFor(() -> pages.getChildCount() == 1);
        ImageView page = pages.getChildAt(0).findViewById(R.id.image);
        waitFor(() -> page.getDrawable() instanceof BitmapDrawable && isPhoto(((BitmapDrawable) page.getDrawable()).getBitmap())
                && page.getDrawable().getIntrinsicWidth() == 640);
    }

    @Test
    public void aPhotoFromTheAlbumReachesThePeerAndOpensFullSize() throws Exception {
        devicePhoto();
        PersonalChatActivity chat = open(PersonalChatActivity.class, Conversation.ConversationType.PRIVATE_CHAT, peer);
        sendFromAlbum(chat);
        sentPhotoShows(chat);

        switchTo(peerPhone);
        receivedPhotoShowsAndOpensFullSize(open(PersonalChatActivity.class, Conversation.ConversationType.PRIVATE_CHAT, me),
                MessageType.MESSAGE_FROM);
    }

    /** A photo sent with "Original" ticked goes up as it is on the device, not scaled down to 1280. */
    @Test
    public void anOriginalPhotoFromTheAlbumGoesUpUnchanged() throws Exception {
        File photo = devicePhoto(2000, 1500);
        PersonalChatActivity chat = open(PersonalChatActivity.class, Conversation.ConversationType.PRIVATE_CHAT, peer);
        sendFromAlbum(chat, true);
        sentPhotoShows(chat);
        // The server keeps a photo as it came (deciphered).
        try (InputStream in = new URL(SignedInUser.server().address() + last(chat).getUserId()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aPhotoFromTheAlbumReachesTheGroupAndOpensFullSize() throws Exception {
        devicePhoto();
        long group = ChatScreensTest.teamWithBob(peer, String.valueOf(peerPhone));
        GroupChatActivity chat = open(GroupChatActivity.class, Conversation.ConversationType.GROUP_CHAT, group);
        sendFromAlbum(chat);
        sentPhotoShows(chat);

        switchTo(peerPhone);
        receivedPhotoShowsAndOpensFullSize(open(GroupChatActivity.class, Conversation.ConversationType.GROUP_CHAT, group),
                MessageType.MESSAGE_GROUP_FROM);
    }

    @Test
    public void aFileReachesThePeerAndOpensFromItsPreview() throws Exception {
        byte[] content = "%PDF-1.4 a report".getBytes(StandardCharsets.US_ASCII);
        Files.write(new File(Environment.getExternalStorageDirectory(), "report.pdf").toPath(), content);
        PersonalChatActivity chat = open(PersonalChatActivity.class, Conversation.ConversationType.PRIVATE_CHAT, peer);
        // The plus menu's file item: the picker lists the device's storage, a tap marks the file,
        // back hands it to the chat; its row uploads it.
        chat.chatInputWidget.getNewPlusMenu().onMenuItemClick(13, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pickIntent = shadowOf(chat).peekNextStartedActivity();
        Activity picker = ChatScreensTest.next(chat);
        ListView files = (ListView) ((ViewGroup) picker.findViewById(R.id.main_container_020)).getChildAt(0);
        int at = 0;
        while (!((DocumentItem) files.getAdapter().getItem(at)).file.getName().equals("report.pdf")) {
            at++;
        }
        files.performItemClick(files.getAdapter().getView(at, null, files), at, at);
        picker.onBackPressed();
        shadowOf(chat).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ChatScreensTest.settle();
        lastRow(chat);
        waitFor(() -> lastIs(chat, app.model.message.MessageModel.Status.SERVER_RECEIVED));
        ChatScreensTest.assertDrawn("report.pdf", chat, last(chat).getSceneId());

        // The other account's file preview (chat settings -> chat records -> file tag -> the file)
        // shows its name, brings it down and opens it as it was sent.
        switchTo(peerPhone);
        PersonalChatActivity received = open(PersonalChatActivity.class, Conversation.ConversationType.PRIVATE_CHAT, me);
        waitFor(() -> last(received) != null);
        ChatScreensTest.assertDrawn("report.pdf", received, last(received).getSceneId());
        received.findViewById(R.id.navigation_bar_right_menu_layout_button_view).performClick();
        Activity settings = ChatScreensTest.next(received);
        settings.findViewById(R.id.chatRecordsText).performClick();
        Activity preview = ChatScreensTest.filePreview(ChatScreensTest.next(settings));
        assertEquals("report.pdf", ((TextView) preview.findViewById(R.id.textView1)).getText().toString());
        TextView action = preview.findViewById(R.id.read_file_button);
        action.performClick();
        waitFor(() -> action.getText().toString().equals(preview.getString(R.string.read_file)));
        action.performClick();
        Uri opened = shadowOf(preview).getNextStartedActivity().getData();
        try (InputStream in = preview.getContentResolver().openInputStream(opened)) {
            assertEquals(new String(content, StandardCharsets.US_ASCII), new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }

        // A photo is no file: with a photo in the chat too, the file tag's search for what both
        // names hold (".", as in "report.pdf" and the photo's ".jpg") lists the file alone.
        devicePhoto();
        sendFromAlbum(received);
        sentPhotoShows(received);
        received.findViewById(R.id.navigation_bar_right_menu_layout_button_view).performClick();
        Activity settingsAgain = ChatScreensTest.next(received);
        settingsAgain.findViewById(R.id.chatRecordsText).performClick();
        SearchChatFileActivity fileTag = ChatScreensTest.fileTag(ChatScreensTest.next(settingsAgain));
        fileTag.searchInput.setText(".");
        waitFor(() -> !fileTag.fileItems.isEmpty() && ".".equals(fileTag.fileItems.get(0).getLabel()));
        assertEquals(1, fileTag.listView.getAdapter().getCount());
        assertEquals("report.pdf", ((TextView) fileTag.listView.getAdapter().getView(0, null, fileTag.listView)
                .findViewById(R.id.textView1)).getText().toString());
    }

    /** Back from the album, the chat resumes as it does on a device and reloads its stored messages. */
    private static void resume(ChatActivity chat) throws InterruptedException {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(chat);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(chat);
        ChatScreensTest.settle();
    }

    @Test
    public void aPhotoTheServerRefusesShowsTheFailureMarkAndGoesWhenSentAgain() throws Exception {
        devicePhoto();
        PersonalChatActivity chat = open(PersonalChatActivity.class, Conversation.ConversationType.PRIVATE_CHAT, peer);
        // The server takes files of up to 1000 bytes for now; the photo is larger.
        System.setProperty("localserver.maxupload", "1000");
        try {
            sendFromAlbum(chat);
            resume(chat);
            // The list takes its rows' stored state again whenever its top shows (a short chat's layout).
            waitFor(() -> {
                chat.onRefresh();
                return lastIs(chat, app.model.message.MessageModel.Status.FAILED);
            });
        } finally {
            System.clearProperty("localserver.maxupload");
        }
        assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.retry_btn).getVisibility());
        assertEquals("The file is larger than 1000 bytes", ShadowToast.getTextOfLatestToast());
        // The failed photo stays when the chat comes back to the screen.
        resume(chat);
        assertTrue(lastIs(chat, app.model.message.MessageModel.Status.FAILED));

        // The mark offers no resend of its own: the photo is sent again.
        sendFromAlbum(chat);
        sentPhotoShows(chat);
        assertEquals(View.GONE, lastRow(chat).findViewById(R.id.retry_btn).getVisibility());
    }

    @Test
    public void aNewAvatarShowsOnThePeersContactList() throws Exception {
        File photo = devicePhoto();
        // The profile screen's "change avatar", its gallery item; the system's picker hands back
        // the photo as the media store's content address.
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(photo);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        PersonalSetting profile = Robolectric.buildActivity(PersonalSetting.class).setup().get();
        profile.findViewById(R.id.tv_change_avatar).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.chat_pop_list);
        assertEquals(profile.getString(R.string.gallery), ((TextView) menu.getAdapter().getView(0, null, menu)
                .findViewById(R.id.pop_item_content)).getText().toString());
        shadowOf(menu).performItemClick(0);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // Uploaded, it shows on the me tab, from the server.
        waitFor(() -> !SettingsStore.getInstance().getAvatar().isEmpty());
        ActivityController<MainTabActivity> main = SignedInUser.mainTabs(null);
        main.get().findViewById(R.id.main_tab_setting).performClick();
        CustomRoundImage portrait = main.get().getLocalActivityManager().getCurrentActivity().findViewById(R.id.iv_portrait);
        assertTrue(portrait.getURL(), portrait.getURL().matches("http://.*/files/\\w+\\.jpg"));
        waitFor(() -> isPhoto(portrait.getImageBitmap()));
        main.pause().stop().destroy();

        switchTo(peerPhone);
        MessageQueryService.getInstance().submitCloseRequest(answer -> { }, new AccountQuery("Me", String.valueOf(myPhone)));
        waitFor(() -> MessageQueryService.getInstance().isSessionOpen(me));
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = contacts.findViewById(R.id.contactlist);
        // Waits until the list draws the row named "Me", not just some rows.
        CustomRoundImage[] found = {null};
        waitFor(() -> {
            for (int i = 0; found[0] == null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                TextView name = row.findViewById(R.id.contact_name);
                if (name != null && name.getText().toString().equals("Me")) {
                    found[0] = row.findViewById(R.id.contact_header);
                }
            }
            return found[0] != null;
        });
        CustomRoundImage avatar = found[0];
        // The row asks the server's scaled copy of the avatar (fitted into 90 x 90).
        assertTrue(avatar.getURL(), avatar.getURL().endsWith("_scale_90_90.jpg"));
        CustomRoundImage shown = avatar;
        waitFor(() -> isPhoto(shown.getImageBitmap()) && shown.getImageBitmap().getWidth() == 90);
    }
}
