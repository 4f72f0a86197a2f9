package com.melnorix.talkmessage.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import app.broadcast.BroadcastHelper;
import app.chat.model.conversation.Conversation;
import app.facade.MessageRepository;
import app.message.model.TextMessage;
import app.model.message.Message2;
import chat.conversation.PrivateConversation;

import com.lanvevo.android.cache.BackgroundExecutor;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.message.MessageHomeListAdapter;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;

import java.util.concurrent.ThreadPoolExecutor;

import server.SignedInUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    private static ChatSession privateRow() {
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.PRIVATE_CHAT);
        row.setUserId(PEER);
        row.setRoomName("Ann");
        return row;
    }

    /** What a click on this row of the main tab's conversation list starts. */
    static Intent clickInConversationList(ChatSession row) {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
        MessageHomeListAdapter rows = (MessageHomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        rows.getConversations().add(row);
        rows.getView(rows.getConversations().size() - 1, null, list).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Lets the chat's background loads (BackgroundExecutor's pool) end and their results reach the screen. */
    static void settle() throws InterruptedException {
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
        Intent intent = clickInConversationList(privateRow());
        assertEquals(PersonalChatActivity.class.getName(), intent.getComponent().getClassName());
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class, intent).setup().get();
        assertEquals(PEER, chat.getPeerUserId());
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
        assertEquals("hi all", last(chat).getText());
        assertEquals(MessageType.MESSAGE_GROUP_TO, last(chat).getMessageType());

        chat.forwardMessage(last(chat));
        next(chat);
    }

    @Test
    public void chatScreensOpenWhereTheAppOpensThem() throws Exception {
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                clickInConversationList(privateRow())).setup().get();
        chat.findViewById(R.id.navigation_bar_right_menu_layout_button_view).performClick();
        Activity settings = next(chat);
        settings.findViewById(R.id.chatRecordsText).performClick();
        Activity findRecords = next(settings);
        findRecords.findViewById(R.id.etSearchContent).performClick();
        next(findRecords);
        // The input bar's plus menu: album, location, contact card.
        for (int item : new int[] {2, 3, 5}) {
            chat.chatInputWidget.getNewPlusMenu().onMenuItemClick(item, null, 0);
            next(chat);
        }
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
