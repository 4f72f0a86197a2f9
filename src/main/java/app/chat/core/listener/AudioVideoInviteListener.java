/*
 * Adds invite, out and status call requests to AudioVideoNimListener, so implementers must also
 * handle all of its call-signal callbacks.
 */
package app.chat.core.listener;

import app.chat.event.sync.ChatSyncEvent;

public interface AudioVideoInviteListener extends AudioVideoNimListener {

    void onAudioVideoNimInviteRequestReceived(ChatSyncEvent chatSyncEvent);

    void onAudioVideoNimOutRequestReceived(ChatSyncEvent chatSyncEvent);

    void onAudioVideoNimStatusRequestReceived(ChatSyncEvent chatSyncEvent);
}
