/*
 * Call-signaling callback contract in which most requests arrive as ChatSyncEvent, while the start
 * request alone carries a CallPacketBase, the same packet type that AudioVideoHmStartListener
 * receives.
 */
package app.chat.core.listener;

import app.model.message.media.call.CallPacketBase;
import app.chat.event.sync.ChatSyncEvent;

public interface AudioVideoNimListener {

    void onAudioVideoNimTORequestReceived(ChatSyncEvent chatSyncEvent);

    void onAudioVideoNimInitRequestReceived(ChatSyncEvent chatSyncEvent);

    void onAudioVideoNimENDRequestReceived(ChatSyncEvent chatSyncEvent);

    void onAudioVideoNimCancelRequestReceived(ChatSyncEvent chatSyncEvent);

    void onAudioVideoNimAcceptRequestReceived(ChatSyncEvent chatSyncEvent);

    void onAudioVideoNimRejectRequestReceived(ChatSyncEvent chatSyncEvent);

    void onAudioVideoNimStartRequestReceived(CallPacketBase callPacketBase);
}
