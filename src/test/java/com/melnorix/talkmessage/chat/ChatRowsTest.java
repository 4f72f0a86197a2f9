package com.melnorix.talkmessage.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.model.conversation.Conversation;
import app.command.dispatch.filter.DispatchFilter;
import app.connection.ConnectionManager;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.message.model.MessageContent.ContentType;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.state.SettingsStore;
import app.sync.timestamp.ServiceRegistry;
import app.user.selector.AccountQuery;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.BotDetailActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.widget.AutoLinkTextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppCalls;
import server.SignedInUser;

/**
 * Each kind of message, as the socket hands it to the app (a "TM" packet with the server's JSON,
 * which the app decodes and stores), received from a contact and sent by the signed-in user (from
 * another of its devices), in the personal chat and in a group with the contact: the chat screen,
 * opened from its row of the conversation list, builds its row through its ChatAdapter, which
 * draws the message's words, its time, the sender's name (received in the group) and the sent
 * status. A received bot card tapped opens the bot's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest {

    private static long phone = 13500007000L;
    private AppCalls.Account peer;
    private long me;
    private long group;
    private int sequence;
    private final long time = System.currentTimeMillis();

    /** The contact (in the signed-in user's contacts, as the add-by-phone screen adds one) and a group with it. */
    @Before
    public void signIn() throws Exception {
        String peerPhone = String.valueOf(phone++);
        peer = AppCalls.signUp(SignedInUser.server(), Long.parseLong(peerPhone), "Peer", "p-secret");
        me = SignedInUser.signInConnected(String.valueOf(phone++));
        // The socket's handlers, registered as its channel config (CacheAdapter) does.
        ServiceRegistry.getInstance();
        MessageQueryService.getInstance().submitCloseRequest(answer -> { }, new AccountQuery("Peer", peerPhone));
        waitFor(() -> MessageQueryService.getInstance().isSessionOpen(peer.uid));
        group = ChatScreensTest.team(peer.uid);
        waitFor(() -> ItemFacade.getInstance().getGroupInfo(group).getId() == group);
    }

    @After
    public void stop() {
        SignedInUser.closeMainTabs();
        ConnectionManager.getInstance().stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A message as the server relays it: from the contact to the user or from the user (to the
     * contact), in the personal chat or the group. In the content, OTHER stands for the one who is
     * not the sender. Returns its uuid.
     */
    private String arrive(boolean personal, boolean sent, ContentType type, String content) throws Exception {
        String uuid = "row-" + (++sequence);
        long from = sent ? me : peer.uid;
        long other = sent ? peer.uid : me;
        long to = personal ? other : group;
        // A group event names its users (the server's "referobj").
        String named = "[{\"referid\":" + from + ",\"refern\":\"" + (sent ? "Me" : "Peer") + "\"},{\"referid\":" + other
                + ",\"refern\":\"" + (sent ? "Peer" : "Me") + "\"}]";
        Config message = ConfigRegistry.parse("{\"rmtp\":" + (personal ? 1 : 0) + ",\"msuid\":" + from + ",\"mstuid\":" + to
                + ",\"msrid\":" + to + ",\"uuid\":\"" + uuid + "\",\"mscs\":" + sequence + ",\"tmstp\":" + time
                + ",\"unk\":\"" + (sent ? "Me" : "Peer") + "\",\"msgtp\":" + type.getValue()
                + (type == ContentType.SYSTEM ? ",\"tp\":100,\"referobj\":" + named : "") + "}");
        message.put("msg", content.replace("OTHER", String.valueOf(other)));
        new DispatchFilter().onPayload(null, null, new ConfigBuilder().putConfig("TM", message).build());
        return uuid;
    }

    /** Its sender's recall of the message, as the server relays it (Recalls). */
    private void recall(boolean personal, boolean sent, String uuid) {
        long chat = personal ? (sent ? peer.uid : me) : group;
        new DispatchFilter().onPayload(null, null, new ConfigBuilder().putConfig("DLM", new ConfigBuilder().putInt("tp", 1)
                .putInt("rmtp", personal ? 1 : 0).putLong("msuid", sent ? me : peer.uid).putLong("referid", chat)
                .putLong(personal ? "mstuid" : "msrid", chat).putString("uuid", uuid).putLong("mscs", sequence).putInt("r", 0)
                .putString("unk", sent ? "Me" : "Peer").putLong("oprtcs", time).build()).build());
    }

    @Test
    public void eachKindOfRowShowsItsMessage() throws Exception {
        String recalled = RuntimeEnvironment.getApplication().getString(R.string.withdrew_the_message).replace("#1", "Peer");
        String recalledByMe = RuntimeEnvironment.getApplication().getString(R.string.withdrew_message);
        // The kind, the chats it comes in ("pg": personal, group), its content as the server
        // sends it, whether it is a notice (no time, name or status), and the words its row shows.
        Object[][] kinds = {
                {ContentType.TEXT, "pg", "{\"t\":\"hello there\"}", false, "hello there"},
                {ContentType.IMAGE, "pg", "{\"url\":\"http://h/a.jpg\",\"tburl\":\"http://h/t.jpg\",\"width\":640,\"height\":480}", false},
                {ContentType.SOUND, "pg", "{\"url\":\"http://h/v.amr\",\"duration\":12}", false, "0:12"},
                {ContentType.FILE, "pg", "{\"url\":\"http://h/files/7\",\"fn\":\"report.pdf\",\"siz\":1024}", false, "report.pdf", "1.0 KB"},
                {ContentType.PERSONAL_CARD, "pg", "{\"tp\":1,\"uid\":97,\"unk\":\"Carol\",\"avt\":\"\",\"un\":\"\",\"cc\":86,\"mid\":1}", false, "Carol"},
                {ContentType.BOT_USER_CARD, "pg", "{\"uid\":98,\"un\":\"helper_bot\",\"unk\":\"Helper\",\"avt\":\"\"}", false, "Helper"},
                {ContentType.LOCATION, "pg", "{\"longitude\":116.4,\"latitude\":39.9,\"tit\":\"City Park\",\"desc\":\"1 Main St\"}", false, "City Park", "1 Main St"},
                {ContentType.VIDEO, "pg", "{\"url\":\"http://h/v.mp4\",\"tburl\":\"http://h/vt.jpg\",\"siz\":1000,\"dur\":5}", false, "0:05"},
                {ContentType.STICKER, "pg", "{\"url\":\"s1\",\"bpp\":\"pack\",\"cat_id\":1,\"desc\":\"smile\",\"v\":\"1\"}", false},
                {ContentType.GROUP_CARD, "pg", "{\"rid\":5555,\"hash\":\"abc\",\"rn\":\"Club\",\"jml\":[]}", false, "Club"},
                {ContentType.MONEY_TRANSFER, "p", "{\"t\":\"rent\",\"amt\":5.5,\"tno\":\"t-1\"}", false, "rent", "5.50"},
                {ContentType.GIVE_RED_PACKET, "pg", "{\"type\":1,\"text\":\"good luck\",\"amount\":8.88,\"orderNo\":\"o-1\"}", false, "good luck"},
                // Taken by the other; a group chat shows no row for it (GroupChatActivity.isShownMessage).
                {ContentType.COLLECT_RED_PACKET, "p", "{\"orderNo\":\"o-1\",\"tp\":1,\"userId\":OTHER,\"remainQuantity\":0}", true, "Peer"},
                {ContentType.GROUP_ANNOUNCEMENT, "g", "{\"t\":\"Meeting at 9\",\"id\":7}", false, "Meeting at 9"},
                // The sender invited the other (the server's group event).
                {ContentType.SYSTEM, "g", "{\"tp\":100,\"user_list\":[{\"user_id\":OTHER,\"user_rmk\":\"\"}]}", true, "Peer"},
        };
        SimpleDateFormat format = new SimpleDateFormat(RuntimeEnvironment.getApplication().getString(R.string.day_month_year_format_2));
        String[] uuids = new String[kinds.length * 4];
        String[] recalls = new String[4];
        for (int chat = 0; chat < 4; chat++) {
            boolean personal = chat < 2;
            boolean sent = chat % 2 == 1;
            for (int k = 0; k < kinds.length; k++) {
                if (((String) kinds[k][1]).contains(personal ? "p" : "g")) {
                    uuids[chat * kinds.length + k] = arrive(personal, sent, (ContentType) kinds[k][0], (String) kinds[k][2]);
                }
            }
            recalls[chat] = arrive(personal, sent, ContentType.TEXT, "{\"t\":\"oops\"}");
            recall(personal, sent, recalls[chat]);
        }
        ChatActivity[] screens = {open(privateRow()), open(groupRow())};
        for (int chat = 0; chat < 4; chat++) {
            boolean personal = chat < 2;
            boolean sent = chat % 2 == 1;
            for (int k = 0; k <= kinds.length; k++) {
                // Last, the recalled text.
                Object[] kind = k < kinds.length ? kinds[k] : new Object[] {"RECALL", "pg", "", true, sent ? recalledByMe : recalled};
                String uuid = k < kinds.length ? uuids[chat * kinds.length + k] : recalls[chat];
                if (uuid == null) {
                    continue;
                }
                String what = (personal ? "personal " : "group ") + (sent ? "sent " : "received ")
                        + (kind[0] instanceof ContentType ? ((ContentType) kind[0]).name() : kind[0]) + ": ";
                View row = row(screens[personal ? 0 : 1], uuid, what);
                String drawn = String.join("|", words(row, true));
                boolean notice = (Boolean) kind[3];
                for (int w = 4; w < kind.length; w++) {
                    assertTrue(what + drawn, drawn.contains((String) kind[w]));
                }
                if (kind[0] == ContentType.SYSTEM && !sent) {
                    // A received invite names the one it invited (the user) as well as its sender.
                    assertTrue(what + drawn, drawn.contains(SettingsStore.getInstance().getUserName()));
                }
                if (!notice) {
                    assertTrue(what + drawn, drawn.contains(format.format(time)));
                    // The sender's name over a row received in the group.
                    assertEquals(what + drawn, !personal && !sent, drawn.contains("Peer"));
                    assertEquals(what + drawn, sent, words(row, false).contains(String.valueOf(R.drawable.status_sent)));
                }
            }
        }
    }

    /** A received text whose link the server marks (an entity's offset and length) has its link span over the link's words. */
    @Test
    public void aReceivedLinkSpansItsWords() throws Exception {
        String uuid = arrive(true, false, ContentType.TEXT,
                "{\"t\":\"see http://h/a ok\",\"entities\":[{\"offset\":4,\"length\":10,\"tp\":1,\"url\":\"http://h/a\"}]}");
        Spanned drawn = (Spanned) ((TextView) row(open(privateRow()), uuid, "link").findViewById(R.id.textview)).getText();
        AutoLinkTextView.UrlSpan[] links = drawn.getSpans(0, drawn.length(), AutoLinkTextView.UrlSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://h/a", drawn.subSequence(drawn.getSpanStart(links[0]), drawn.getSpanEnd(links[0])).toString());
    }

    /** The row of the message as the chat's adapter builds it, which must be the message's cell (not the adapter's fallback). */
    private static View row(ChatActivity chat, String uuid, String what) throws InterruptedException {
        ChatAdapter adapter = chat.getMessageAdapter();
        waitFor(() -> adapter.indexOfMessage(uuid) >= 0);
        int index = adapter.indexOfMessage(uuid);
        // The adapter prints what it catches.
        PrintStream err = System.err;
        ByteArrayOutputStream caught = new ByteArrayOutputStream();
        System.setErr(new PrintStream(caught, true));
        View row;
        try {
            row = adapter.getView(index, null, chat.chatListView);
        } finally {
            System.setErr(err);
        }
        assertFalse(what + caught, caught.toString().contains("ChatAdapter.getView("));
        assertTrue(what, row.getTag() instanceof ChatMessageViewHolder);
        return row;
    }

    /** The texts of the visible text views (or, not texts, the resources of the visible images) in the view. */
    private static List<String> words(View view, boolean texts) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (texts && view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (!texts && view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.add(String.valueOf(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(words(((ViewGroup) view).getChildAt(i), texts));
            }
        }
        return out;
    }

    /** A bot card the contact sends, tapped, opens the bot's page with the bot's id and name, in both chats. */
    @Test
    public void aReceivedBotCardTappedOpensTheBot() throws Exception {
        String card = "{\"uid\":98,\"un\":\"helper_bot\",\"unk\":\"Helper\",\"avt\":\"\"}";
        String[] uuids = {arrive(true, false, ContentType.BOT_USER_CARD, card), arrive(false, false, ContentType.BOT_USER_CARD, card)};
        ChatActivity[] screens = {open(privateRow()), open(groupRow())};
        for (int i = 0; i < 2; i++) {
            row(screens[i], uuids[i], "bot card").findViewById(R.id.chat_row_cancel_upload).performClick();
            Intent opened = shadowOf(screens[i]).getNextStartedActivity();
            assertEquals(BotDetailActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(98, opened.getLongExtra("INTENT_KEY_USERID", 0));
            assertEquals("Helper", opened.getStringExtra("INTENT_KEY_USER_NAME"));
        }
    }

    private ChatSession privateRow() {
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.PRIVATE_CHAT);
        row.setUserId(peer.uid);
        row.setRoomName("Peer");
        return row;
    }

    private ChatSession groupRow() {
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.GROUP_CHAT);
        row.setRoomId(group);
        row.setRoomName("Team");
        return row;
    }

    /** The chat a click on its row of the conversation list opens, its messages loaded. */
    private static ChatActivity open(ChatSession row) throws InterruptedException {
        Intent intent = ChatScreensTest.clickInConversationList(row);
        ChatActivity chat = row.getType() == Conversation.ConversationType.GROUP_CHAT
                ? Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get()
                : Robolectric.buildActivity(PersonalChatActivity.class, intent).setup().get();
        ChatScreensTest.settle();
        return chat;
    }
}
