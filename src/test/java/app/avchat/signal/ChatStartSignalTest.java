package app.avchat.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.call.CallManager;
import app.call.state.CallSession;
import app.callback.listener.ChatListenerAdapter;
import app.chat.core.listener.AudioVideoListener;
import app.chat.event2.ListenMode;
import app.chat.receive.SessionCallbackHandler;
import app.event.dispatch.ChatEventDispatcher;
import app.events.dispatch.VideoEventDispatcher;
import app.model.message.media.call.CallPacketBase;
import app.notify.event.group.ChatUpdateEvent;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.state.SettingsStore;

import server.SignedInUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A call start push reaches the group call listeners with its fields where the group call handler
 * reads them; a private one does not reach them. A private call that rings can be cancelled, and a
 * group call's status in a sync batch reaches the HM status listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStartSignalTest {

    private final Capture capture = new Capture();

    private static final class Capture extends ChatListenerAdapter {
        ChatUpdateEvent event;

        @Override
        public void onGroupChatUpdate(ChatUpdateEvent event) {
            this.event = event;
        }
    }

    private static ConfigBuilder startPush(int roomType) {
        ConfigBuilder push = new ConfigBuilder();
        push.putLong("msuid", 7);
        push.putLong("ct", 55);
        push.putInt("tp", ListenMode.LISTEN.getValue());
        push.putInt("rmtp", roomType);
        push.putString("ck", "room-key");
        push.putLong("msrid", 9);
        push.putLong("mstuid", 9);
        push.putLong("rid", 42);
        push.putString("referdevuuid", "device-1");
        return push;
    }

    @After
    public void tearDown() {
        ChatEventDispatcher.getInstance().removeListener(capture);
        SettingsStore.getInstance().reload();
    }

    @Test
    public void groupStartGoesToTheGroupCallListeners() {
        ChatEventDispatcher.getInstance().addListener(capture);
        new ChatStartSignal().execute(startPush(0).build());

        ChatUpdateEvent event = capture.event;
        assertEquals(42, event.getGroupId());
        assertEquals(9, event.getCalleeId());
        assertEquals(ListenMode.LISTEN, event.getListenMode());
        assertEquals(55, event.getUid());
        assertEquals("room-key", event.getName());
        assertEquals("device-1", event.getChannelName());
    }

    @Test
    public void privateStartDoesNotReachThem() {
        ChatEventDispatcher.getInstance().addListener(capture);
        new ChatStartSignal().execute(startPush(1).build());

        assertNull(capture.event);
    }

    @Test
    public void aRingingPrivateCallIsCancelled() throws Exception {
        long me = SignedInUser.signUp("13900006201");
        CallManager calls = CallManager.getInstance();
        // User 7's call request rings; the call bubble's cancel (RequestFlagHelper) ends it.
        ConfigBuilder request = new ConfigBuilder();
        request.putLong("msuid", 7);
        request.putInt("rmtp", 1);
        request.putLong("mstuid", me);
        request.putLong("et", 30);
        new ChatRequestSignal().execute(request.build());

        calls.cancelPrivateCall(7);
        assertEquals(CallSession.CallState.NONE, calls.getState().getState());
    }

    @Test
    public void aSyncedGroupCallStatusGoesToTheHmStatusListeners() throws Exception {
        CallPacketBase[] received = new CallPacketBase[1];
        VideoEventDispatcher.getInstance().addSecondListener(new AudioVideoListener.AudioVideoHmStatusListener() {
            @Override
            public void onAudioVideoNimHMStatusRequestReceived(CallPacketBase packet) {
                received[0] = packet;
            }

            @Override
            public void onAudioVideoNimHMStartRequestReceived(CallPacketBase packet) {
            }
        });
        // The sync's "avrs" batch, as ChatSessionHandler hands it on.
        new SessionCallbackHandler().dispatchBatch(Settings.getConfigArray(ConfigRegistry.parse(
                "{\"avrs\":[{\"AVCHATSTATUS\":{\"msrid\":42,\"rmtp\":0,\"cal\":[\"5\",\"9\"]}}]}"), "avrs"));

        assertEquals(42, received[0].getMsgSid());
    }
}
