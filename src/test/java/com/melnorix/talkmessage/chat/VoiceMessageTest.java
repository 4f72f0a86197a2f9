package com.melnorix.talkmessage.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.broadcast.BroadcastHelper;
import app.cache.file.FileCache;
import app.chat.model.conversation.Conversation;
import app.connection.ConnectionManager;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.message.model.MessageContent;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.state.SettingsStore;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.audio.AudioRecorderPlayer;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.service.TalkMessageService;
import com.melnorix.talkmessage.splash.AppInitializer;

import im.chaoxin.chat.audio.AudioManager;
import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import server.AppCalls;
import server.LocalServer;
import server.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

/**
 * A voice message recorded with the chat input bar's hold-to-talk button: the device's microphone
 * gives a tone in real time, the app encodes it, uploads it to the local server and sends it to
 * the other account, whose client hands it back; the chat shows the received voice with its
 * length, and a tap downloads it, plays it to its end and marks it played. A take shorter than
 * the app's minimum is refused. A voice recorded in a group chat reaches a member.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

    private static long phone = 13600009500L;
    private LocalServer server;
    private AppCalls.Account peer;
    private final AtomicLong samples = new AtomicLong();

    @Before
    public void signIn() throws Exception {
        server = SignedInUser.server();
        peer = AppCalls.signUp(server, phone++, "Peer", "p-secret");
        SignedInUser.signUp(String.valueOf(phone++));
        AtomicBoolean signedIn = new AtomicBoolean();
        BroadcastHelper.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                signedIn.compareAndSet(false, intent.getIntExtra("INTENT_KEY_INT", 0) == 11);
            }
        }, new IntentFilter("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE"));
        waitFor(() -> AppInitializer.initialized);
        TalkMessageService.startService(RuntimeEnvironment.getApplication());
        AccountFacade.getInstance().runSync(NullExecutor.getInstance());
        waitFor(signedIn::get);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone: a 440 Hz tone (16 kHz, 16-bit mono), given as a device gives it: a read
        // returns once the clock has given its samples since the recording began, so a busy
        // machine's late reads catch up; nothing once the recording is stopped.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private long began = -1;
            private long given;

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    return 0;
                }
                if (began < 0) {
                    began = System.currentTimeMillis();
                }
                given += size / 2;
                try {
                    Thread.sleep(Math.max(0, began + given / 16 - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    return 0;
                }
                buffer.order(ByteOrder.nativeOrder());
                for (int i = 0; i < size / 2; i++) {
                    buffer.putShort(i * 2, (short) (8000 * Math.sin(samples.getAndIncrement() * 2 * Math.PI * 440 / 16000)));
                }
                return size;
            }
        });
    }

    @After
    public void stop() {
        SignedInUser.closeMainTabs();
        ConnectionManager.getInstance().stop();
        ShadowAudioRecord.clearSource();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private PersonalChatActivity openChat() throws InterruptedException {
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.PRIVATE_CHAT);
        row.setUserId(peer.uid);
        row.setRoomName("Peer");
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                ChatScreensTest.clickInConversationList(row)).setup().get();
        ChatScreensTest.settle();
        return chat;
    }

    /**
     * Holds the record button (hold-to-talk, after the voice switch) until the recorder encoded its
     * first frame (a take with none is not sent, whatever its length), and then for the given time.
     */
    private void holdToTalk(ChatActivity chat, long millis) throws InterruptedException {
        chat.findViewById(R.id.btn_chat_bottom_bar_speak_wrapper).performClick();
        View button = chat.findViewById(R.id.action_text);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        while (samples.get() == 0 || (int) ReflectionHelpers.getField(AudioRecorderPlayer.getInstance(), "recordedFrames") == 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static Config packet(String tag, ConfigBuilder payload) {
        return new ConfigBuilder().putConfig(tag, payload.build()).build();
    }

    private static ChatMessageItem received(ChatActivity chat) {
        for (int i = 0; i < chat.getMessageAdapter().getCount(); i++) {
            ChatMessageItem message = chat.getMessageAdapter().getItem(i).getMessage();
            if (message.getMessageType() == MessageType.MESSAGE_FROM) {
                return message;
            }
        }
        return null;
    }

    private static ChatMessageItem last(ChatActivity chat) {
        return chat.getMessageAdapter().getItem(chat.getMessageAdapter().getCount() - 1).getMessage();
    }

    @Test
    public void aRecordedVoiceIsSentReceivedShownAndPlayed() throws Exception {
        PersonalChatActivity chat = openChat();
        holdToTalk(chat, 1700);
        waitFor(() -> chat.getMessageAdapter().getCount() > 0
                && last(chat).getPredefineType() == MessageContent.ContentType.SOUND
                && last(chat).getUploadState() == ChatMessageItem.UploadStatus.SUCCESS);
        assertEquals(2, last(chat).getState());

        try (AppCalls.Session session = new AppCalls.Session(server, peer)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", peer.uid).putString("tk", peer.token)));
            Config got = session.receive("TM");
            assertEquals(MessageContent.ContentType.SOUND.getValue(), Settings.getIntOrNegativeOne(got, "msgtp"));
            Config content = ConfigRegistry.parse(Settings.getStringOrEmpty(got, "msg"));
            assertEquals(2, Settings.getIntOrNegativeOne(content, "duration"));
            // The peer's client plays what it downloads; it hands the same voice back, as a forward.
            session.send(packet("TM", new ConfigBuilder().putLong("msuid", peer.uid).putInt("rmtp", 1)
                    .putInt("msgtp", MessageContent.ContentType.SOUND.getValue()).putString("uuid", "voice-back")
                    .putLong("mstuid", SettingsStore.getInstance().getUserId())
                    .putObject("msg", content)));
            waitFor(() -> received(chat) != null);
        }
        ChatMessageItem received = received(chat);
        assertFalse(received.isRead());
        ChatScreensTest.settle();
        // The received voice's cell, scrolled to, once the list has laid it out with its length.
        ListView list = chat.chatListView;
        View[] shown = new View[1];
        waitFor(() -> {
            for (int i = 0; i < chat.getMessageAdapter().getCount(); i++) {
                if (chat.getMessageAdapter().getItem(i).getMessage() == received) {
                    int at = list.getHeaderViewsCount() + i;
                    list.setSelection(at);
                    shown[0] = at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()
                            ? null : list.getChildAt(at - list.getFirstVisiblePosition());
                }
            }
            return shown[0] != null && shown[0].findViewById(R.id.audio_view) != null;
        });
        View cell = shown[0];
        assertEquals("0:02", ((TextView) cell.findViewById(R.id.audio_view).findViewById(R.id.tvTime)).getText().toString());

        // The tap plays the voice to its end (its PCM, 48 kHz 16-bit, written to the track: at
        // least the 1.5 s that round to its length) and marks it played.
        AtomicLong played = new AtomicLong();
        ShadowAudioTrack.addAudioDataListener((shadow, bytes, format) -> played.addAndGet(bytes.length));
        View play = cell.findViewById(R.id.audio_view).findViewById(R.id.chat_iv_audio_play);
        play.performClick();
        // Idled without moving the clock: the voice plays in real time on the player's threads.
        for (int i = 0; i < 200 && played.get() < 3 * 48000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(played.get() >= 3 * 48000);
        waitFor(received::isRead);
    }

    @Test
    public void aTakeShorterThanTheMinimumIsRefused() throws Exception {
        PersonalChatActivity chat = openChat();
        int before = chat.getMessageAdapter().getCount();
        // Released as soon as the take has its first frame: the recorder measures it by the clock
        // once its queued frames are encoded, which a busy machine can draw out past the minimum.
        // The codec stand-in is Java, slow to encode until the JVM has run it (a device's native
        // codec is not), so it is run first on a second of the tone.
        OpusEncoder warm = new OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        short[] tone = new short[960];
        for (int frame = 0; frame < 17; frame++) {
            for (int i = 0; i < tone.length; i++) {
                tone[i] = (short) (8000 * Math.sin((frame * 960 + i) * 2 * Math.PI * 440 / 16000));
            }
            warm.encode(tone, 0, tone.length, new byte[1500], 0, 1500);
        }
        holdToTalk(chat, 0);
        ChatScreensTest.settle();
        TextView hint = ReflectionHelpers.getField(ReflectionHelpers.getField(
                chat.findViewById(R.id.record_widget), "recordDialog"), "hintText");
        waitFor(() -> chat.getString(R.string.talk_to_short).contentEquals(hint.getText()));
        assertEquals(before, chat.getMessageAdapter().getCount());
    }

    /**
     * A voice held on a group chat's record button is sent to the group: a member receives it with
     * its length, and the file the member's client downloads (decrypted with the app's file key)
     * plays to that length.
     */
    @Test
    public void aVoiceRecordedInAGroupChatReachesAMemberAndPlaysThere() throws Exception {
        GroupChatActivity chat = ChatScreensTest.teamChat(peer.uid);
        ChatScreensTest.settle();
        holdToTalk(chat, 1700);
        waitFor(() -> chat.getMessageAdapter().getCount() > 0
                && last(chat).getPredefineType() == MessageContent.ContentType.SOUND
                && last(chat).getUploadState() == ChatMessageItem.UploadStatus.SUCCESS);

        Config content;
        try (AppCalls.Session session = new AppCalls.Session(server, peer)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", peer.uid).putString("tk", peer.token)));
            Config got;
            do {
                got = session.receive("TM");
            } while (Settings.getIntOrNegativeOne(got, "msgtp") != MessageContent.ContentType.SOUND.getValue());
            assertEquals(chat.getGroupId(), Settings.getLong(got, "msrid"));
            content = ConfigRegistry.parse(Settings.getStringOrEmpty(got, "msg"));
        }
        assertEquals(2, Settings.getIntOrNegativeOne(content, "duration"));
        File downloaded = File.createTempFile("voice", ".opus");
        try (InputStream in = new URL(new URL(server.address()), Settings.getStringOrEmpty(content, "url")).openStream()) {
            Files.copy(in, downloaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File voice = File.createTempFile("voice", ".ogg");
        FileCache.decryptFile(downloaded.getPath(), voice.getPath());
        AudioManager player = AudioManager.getInstance();
        assertEquals(1, player.openOpusFile(voice.getPath()));
        ByteBuffer pcm = ByteBuffer.allocateDirect(48000);
        int[] info = new int[3];
        long played = 0;
        do {
            player.readOpusFile(pcm, pcm.capacity(), info);
            played += info[0];
        } while (info[2] == 0 && info[0] > 0);
        assertTrue(played >= 3 * 48000);
    }
}
