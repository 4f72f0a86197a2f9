package com.melnorix.talkmessage.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.broadcast.BroadcastHelper;
import com.lanvevo.android.cache.BackgroundExecutor;
import app.chat.settings.SessionImpl;
import app.facade.MessageRepository;
import app.message.model.TextMessage;
import app.model.message.Message2;
import app.state.SessionState;
import app.state.SettingsStore;
import app.user.model.User;
import chat.conversation.PrivateConversation;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.photo.MultiSelectAlbumActivity;
import com.melnorix.talkmessage.chat.search.SearchChatRecordActivity;
import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.chat.location.SendLocationDetailAcitivity;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the chats as the conversation list does, sends a typed text through the input bar and
 * shows a message that arrives the way TalkMessageService announces it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    private static final long PEER = 1001L;
    private static final long GROUP = 2002L;

    /** Signed in as the app's sign-in leaves it: the parsed profile is the current user's. */
    @Before
    public void signIn() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        SessionState.getInstance().signIn("77", "tk", "atk", "rtk", Long.MAX_VALUE);
        SettingsStore.getInstance().setCurrent(new SessionImpl(77L, User.UserType.GENERAL, null));
    }

    private static Intent personal() {
        return new Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity.class)
                .putExtra("INTENT_KEY_USERID", PEER)
                .putExtra("INTENT_KEY_USER_HEAD_URL", "")
                .putExtra("INTENT_KEY_USER_NAME", "Ann")
                .putExtra("INTENT_KEY_FROM_GROUPMESSAGELIST", true)
                .putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
    }

    /** Lets the chat's background loads (BackgroundExecutor's pool) end and their results reach the screen. */
    private static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.getExecutor();
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private static ChatMessage2 last(ChatActivity activity) {
        ChatAdapter adapter = activity.getMessageAdapter();
        return adapter.getItem(adapter.getCount() - 1).getMessage();
    }

    @Test
    public void personalChatSendsTypedTextAndShowsOneReceived() throws InterruptedException {
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class, personal()).setup().get();
        settle();

        chat.getMessageInput().setText("hello");
        settle();
        chat.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
        settle();
        ChatMessage2 sent = last(chat);
        assertEquals("hello", sent.getText());
        assertEquals(MessageType.MESSAGE_TO, sent.getMessageType());
        assertEquals(Message2.Status.SENDING, sent.getBubbleStyle());

        PrivateConversation incoming = new PrivateConversation();
        incoming.setUuid("in-1");
        incoming.setChatId(PEER);
        incoming.setDirection(Message2.Direction.IN);
        incoming.setTimestamp(sent.getServerTime() + 1);
        incoming.setServerId(sent.getLocalSeq() + 1);
        incoming.setContent(new TextMessage("hi there"));
        MessageRepository.getInstance().saveMessage(incoming);
        BroadcastHelper.getInstance().sendBroadcast(new Intent("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE")
                .putExtra("INTENT_KEY_INT", 59392).putExtra("CHAT_PREFERENCE_MESSAGE_KEY", "in-1"));
        settle();
        ChatAdapter adapter = chat.getMessageAdapter();
        assertEquals(MessageType.MESSAGE_FROM, adapter.getItem(adapter.indexOfMessage("in-1")).getMessage().getMessageType());
    }

    @Test
    public void groupChatOpensOnItsGroup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("INTENT_KEY_GROUPID", GROUP)
                .putExtra("INTENT_KEY_GROUPNAME", "Team")
                .putExtra("INTENT_KEY_GROUP_NUMBER", 3);
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        assertEquals(GROUP, chat.getGroupId());
        assertNotNull(chat.getChatListView().getAdapter());
    }

    @Test
    public void chatSubScreensOpen() {
        Class<?>[] screens = {MultiSelectAlbumActivity.class, SearchChatRecordActivity.class, ForwardActivity.class,
                SendLocationDetailAcitivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("INTENT_KEY_USERID", PEER)).setup().get();
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
