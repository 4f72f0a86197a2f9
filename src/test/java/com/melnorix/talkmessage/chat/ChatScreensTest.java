package com.melnorix.talkmessage.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.Task;
import app.broadcast.BroadcastHelper;
import app.chat.model3.ChatUser;
import app.chat.presenter.session.GroupMemberListPresenter;
import app.chat.presenter.session.GroupSession;
import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.message.codec.FileMessageCodec;
import app.response.model.ResultRecord;
import app.upload2.UploadParams;
import app.user.option.SearchFilter;
import app.user.selector.AccountQuery;
import app.chat.model.conversation.Conversation;
import app.connection.ConnectionManager;
import app.facade.MessageRepository;
import app.listener.load.ChatLoadListener;
import app.message.model.TextMessage;
import app.model.message.MessageModel;
import chat.conversation.PrivateConversation;

import com.amap.api.maps.MapView;
import com.google.common.base.Optional;
import com.lanvevo.android.cache.BackgroundExecutor;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.message.MessageHomeListAdapter;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.photo.PhotoGridAdapter;
import com.melnorix.talkmessage.chat.photo.PhotosViewWithSelectorSenderActivity;
import com.melnorix.talkmessage.chat.search.SearchChatFileActivity;
import com.melnorix.talkmessage.components.multiselectalbum.TwoWayGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in account opens its chats by a click on their row of the conversation list, sends a
 * typed text through the input bar, shows a message that arrives the way TalkMessageService
 * announces it, and opens the chat's other screens from where the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    private static final long PEER = 1001L;
    private static final long GROUP = 2002L;

    private static long phone = 13700000100L;

    @Before
    public void signIn() throws Exception {
        SignedInUser.signUp(String.valueOf(phone++));
    }

    /** A test that signed its socket session in leaves none for the next account. */
    @After
    public void stop() {
        SignedInUser.closeMainTabs();
        ConnectionManager.getInstance().stop();
    }

    private static ChatSession privateRow() {
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.PRIVATE_CHAT);
        row.setUserId(PEER);
        row.setRoomName("Ann");
        return row;
    }

    /** What a click on this row of the main tab's conversation list starts. */
    static Intent clickInConversationList(ChatSession row) {
        MainTabActivity main = SignedInUser.mainTabs(null).get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
        MessageHomeListAdapter rows = (MessageHomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        rows.getConversations().add(row);
        rows.getView(rows.getConversations().size() - 1, null, list).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Lets the chat's background loads (BackgroundExecutor's pool) end and their results reach the screen. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.getExecutor();
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** What the message's row draws, as the chat's list builds it (ChatAdapter.getView): its shown texts. */
    public static String drawn(ChatActivity chat, String uuid) {
        ChatAdapter adapter = chat.getMessageAdapter();
        int at = adapter.indexOfMessage(uuid);
        assertTrue(uuid, at >= 0);
        return texts(adapter.getView(at, null, chat.getMessageListView()));
    }

    /** What the chat's rows draw, row after row. */
    public static String drawnWords(ChatActivity chat) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < chat.getMessageAdapter().getCount(); i++) {
            shown.append(texts(chat.getMessageAdapter().getView(i, null, chat.getMessageListView())));
        }
        return shown.toString();
    }

    /**
     * Today's date divider, then the texts, as the chat's rows draw them, in their order: the
     * lines of the drawn words that are a divider's date or one of the texts.
     */
    public static void assertDrawnInOrderUnderToday(ChatActivity chat, String... texts) {
        Calendar now = Calendar.getInstance();
        List<String> expected = new ArrayList<>(Arrays.asList(texts));
        expected.add(0, chat.getString(R.string.date_text, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)));
        List<String> drawn = new ArrayList<>();
        for (String line : drawnWords(chat).split("\n")) {
            if (line.trim().matches("\\d+/\\d+") || expected.contains(line.trim())) {
                drawn.add(line.trim());
            }
        }
        assertEquals(drawnWords(chat), expected, drawn);
    }

    /** The message's row draws the words. */
    public static void assertDrawn(String words, ChatActivity chat, String uuid) {
        String drawn = drawn(chat, uuid);
        assertTrue(drawn, drawn.contains(words));
    }

    /** The texts a view shows: those of its TextViews not hidden, one a line (none for a row not built). */
    public static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder shown = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return shown.toString();
    }

    private static ChatMessageItem last(ChatActivity activity) {
        ChatAdapter adapter = activity.getMessageAdapter();
        return adapter.getItem(adapter.getCount() - 1).getMessage();
    }

    @Test
    public void personalChatSendsTypedTextAndShowsOneReceived() throws InterruptedException {
        Intent intent = clickInConversationList(privateRow());
        assertEquals(PersonalChatActivity.class.getName(), intent.getComponent().getClassName());
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class, intent).setup().get();
        assertEquals(PEER, chat.getPeerUserId());
        settle();

        chat.getMessageInput().setText("hello");
        settle();
        chat.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
        settle();
        ChatMessageItem sent = last(chat);
        assertDrawn("hello", chat, sent.getSceneId());
        assertEquals(MessageType.MESSAGE_TO, sent.getMessageType());
        assertEquals(MessageModel.Status.SENDING, sent.getBubbleStyle());
        // A double tap on the sent text starts nothing: no screen shows a text full screen.
        shadowOf(chat).clearNextStartedActivities();
        doubleTap(chat.getMessageAdapter().getView(chat.getMessageAdapter().getCount() - 1, null, chat.chatListView)
                .findViewById(R.id.content_text));
        assertNull(shadowOf(chat).getNextStartedActivity());

        PrivateConversation incoming = new PrivateConversation();
        incoming.setUuid("in-1");
        incoming.setChatId(PEER);
        incoming.setDirection(MessageModel.Direction.IN);
        incoming.setTimestamp(sent.getServerTime() + 1);
        incoming.setServerId(sent.getLocalSeq() + 1);
        incoming.setContent(new TextMessage("hi there"));
        MessageRepository.getInstance().saveMessage(incoming);
        BroadcastHelper.getInstance().sendBroadcast(new Intent("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE")
                .putExtra("INTENT_KEY_INT", 59392).putExtra("CHAT_PREFERENCE_MESSAGE_KEY", "in-1"));
        settle();
        ChatAdapter adapter = chat.getMessageAdapter();
        assertEquals(MessageType.MESSAGE_FROM, adapter.getItem(adapter.indexOfMessage("in-1")).getMessage().getMessageType());
        assertDrawn("hi there", chat, "in-1");
    }

    @Test
    public void groupChatOpensOnItsGroupAndSendsTypedText() throws Exception {
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.GROUP_CHAT);
        row.setRoomId(GROUP);
        row.setRoomName("Team");
        Intent intent = clickInConversationList(row);
        assertEquals(GroupChatActivity.class.getName(), intent.getComponent().getClassName());
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        assertEquals(GROUP, chat.getGroupId());
        settle();

        chat.getMessageInput().setText("hi all");
        settle();
        chat.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
        settle();
        assertDrawn("hi all", chat, last(chat).getSceneId());
        assertEquals(MessageType.MESSAGE_GROUP_TO, last(chat).getMessageType());

        chat.forwardMessage(last(chat));
        next(chat);
    }

    @Test
    public void typingAtInAGroupChatOpensItsMemberPicker() throws Exception {
        // Bob signs up, then the account that adds him as a contact, makes a group with him and
        // opens its chat; an '@' typed there offers its owner everyone, then lists him, and his
        // row puts his name in the input.
        String bobPhone = String.valueOf(phone++);
        long bob = SignedInUser.signUp(bobPhone);
        SignedInUser.signInConnected(String.valueOf(phone++));
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.GROUP_CHAT);
        row.setRoomId(teamWithBob(bob, bobPhone));
        row.setRoomName("Team");
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, clickInConversationList(row)).setup().get();
        settle();

        chat.getMessageInput().setText("@");
        ViewGroup pickers = chat.findViewById(R.id.group_chat_at_container);
        ListView members = pickers.getChildAt(0).findViewById(R.id.list_view);
        await(() -> members.getAdapter().getCount() > members.getFooterViewsCount() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pickers.getChildAt(0).getVisibility());
        assertEquals(chat.getString(R.string.group_chat_at_all),
                ((TextView) members.getAdapter().getView(0, null, members).findViewById(R.id.user_name)).getText().toString());
        View bobRow = members.getAdapter().getView(1, null, members);
        assertEquals("Bob", ((TextView) bobRow.findViewById(R.id.user_name)).getText().toString());
        bobRow.findViewById(R.id.click_area).performClick();
        settle();
        assertEquals("@Bob ", chat.getMessageInput().getText().toString());
    }

    /**
     * A joined group's member list (the group chat's member drawer presenter) fetches nothing
     * while paused and starts its reloads again once resumed.
     */
    @Test
    public void groupMemberListReloadsOnlyWhileResumed() {
        List<Task> fetches = new ArrayList<>();
        GroupSession session = new GroupSession(GROUP, fetches::add);
        session.getFlags().setJoined(true);
        GroupMemberListPresenter members = new GroupMemberListPresenter(new ChatLoadListener() {
            @Override
            public void onContactsLoaded(List<ChatUser> contacts) {
            }

            @Override
            public void onRequestFailed(int errorCode) {
            }
        }, session);
        members.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fetches.isEmpty());
        members.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fetches.isEmpty());
        members.destroy();
    }

    @Test
    public void chatScreensOpenWhereTheAppOpensThem() throws Exception {
        PrivateConversation file = new PrivateConversation();
        file.setUuid("file-1");
        file.setChatId(PEER);
        file.setDirection(MessageModel.Direction.IN);
        file.setTimestamp(1000L);
        file.setServerId(1L);
        // The file's content as it arrives from the server (MessageParser hands it to FileMessageCodec).
        file.setContent(FileMessageCodec.parse("{\"url\":\"files/report.pdf\",\"fn\":\"report.pdf\",\"siz\":2048}"));
        MessageRepository.getInstance().saveMessage(file);
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                clickInConversationList(privateRow())).setup().get();
        chat.findViewById(R.id.navigation_bar_right_menu_layout_button_view).performClick();
        Activity settings = next(chat);
        settings.findViewById(R.id.chatRecordsText).performClick();
        Activity findRecords = next(settings);
        findRecords.findViewById(R.id.etSearchContent).performClick();
        next(findRecords);
        assertEquals("report.pdf", ((TextView) filePreview(findRecords).findViewById(R.id.textView1)).getText().toString());

        // The input bar's plus menu: the album shows the device's photos and a tap on one opens
        // its preview; location, contact card.
        Robolectric.buildContentProvider(DevicePhotos.class).create("media");
        chat.chatInputWidget.getNewPlusMenu().onMenuItemClick(2, null, 0);
        Activity album = next(chat);
        TwoWayGridView grid = album.findViewById(R.id.photo_grid);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        assertEquals(PhotosViewWithSelectorSenderActivity.class, next(album).getClass());
        for (int item : new int[] {3, 5}) {
            chat.chatInputWidget.getNewPlusMenu().onMenuItemClick(item, null, 0);
            next(chat);
        }
    }

    /**
     * The location screen opened from the plus menu, whose map finds no fix, takes the device's
     * last known position and leaves no location updates registered (GPSTracker).
     */
    @Test
    public void locationScreenLeavesNoLocationUpdatesRegistered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(39.9);
        last.setLongitude(116.4);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                clickInConversationList(privateRow())).setup().get();
        chat.chatInputWidget.getNewPlusMenu().onMenuItemClick(3, null, 0);
        Activity location = next(chat);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39.9, ((MapView) location.findViewById(R.id.mapView)).getMap().getCameraPosition().target.latitude, 0);
        assertEquals(Arrays.asList(), shadowOf(manager).getLocationUpdateListeners());
    }

    /**
     * Bob added to the contacts by his phone (the app's own sync lists him: its socket session is
     * up), then a group "Team" made with him: its id.
     */
    static long teamWithBob(long bob, String bobPhone) throws Exception {
        MessageQueryService.getInstance().submitCloseRequest(answer -> { }, new AccountQuery("Bob", bobPhone));
        await(() -> MessageQueryService.getInstance().isSessionOpen(bob));
        return team(bob);
    }

    /** A group "Team" made with the member, as the group screens make it: its id. */
    public static long team(long member) throws Exception {
        CompletableFuture<UploadParams> made = new CompletableFuture<>();
        ItemFacade.getInstance().addTypedItem(made::complete, new SearchFilter(Optional.of(Arrays.asList(member)),
                Optional.absent(), Optional.of("Team"), Optional.absent(), Optional.absent(), Optional.absent(),
                Optional.absent(), Optional.absent()));
        await(made::isDone);
        long id = ((ResultRecord) made.get()).getStartTime();
        // The app's sync stores it with its maker as the owner.
        await(() -> ConversationChecks.isPinned(id));
        return id;
    }

    /** A group "Team" made with the member, its chat opened from its row of the conversation list. */
    static GroupChatActivity teamChat(long member) throws Exception {
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.GROUP_CHAT);
        row.setRoomId(team(member));
        row.setRoomName("Team");
        return Robolectric.buildActivity(GroupChatActivity.class, clickInConversationList(row)).setup().get();
    }

    /**
     * The chat records screen's tags (time, pictures and videos, file, link): the file tag lists
     * the chat's files, and the row of its one file opens that file's preview.
     */
    static Activity filePreview(Activity findRecords) throws Exception {
        SearchChatFileActivity files = fileTag(findRecords);
        files.listView.getAdapter().getView(0, null, files.listView).findViewById(R.id.file_item_container).performClick();
        return next(files);
    }

    /** The chat records screen's file tag, listing the chat's one file. */
    static SearchChatFileActivity fileTag(Activity findRecords) throws Exception {
        RecyclerView tags = findRecords.findViewById(R.id.rvChatRecordTag);
        tags.measure(0, 0);
        tags.layout(0, 0, 480, 800);
        tags.getChildAt(2).performClick();
        SearchChatFileActivity files = (SearchChatFileActivity) next(findRecords);
        await(() -> files.listView.getAdapter().getCount() == 1);
        return files;
    }

    /** The device's media store, holding one photo (at path). */
    public static class DevicePhotos extends ContentProvider {
        static String path = "/sdcard/DCIM/a.jpg";
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor photos = new MatrixCursor(PhotoGridAdapter.IMAGE_PROJECTION);
            photos.addRow(new Object[] {1, path, 0L, 0, 2048L});
            return photos;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void doubleTap(View view) {
        long time = SystemClock.uptimeMillis();
        for (long down = time; down <= time + 100; down += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    /** Idles the main looper until the condition holds (up to 10 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Builds the screen that this one has just started, with the intent it started it with. */
    static Activity next(Activity from) throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
        return screen;
    }
}
