/*
 * Receives generic audio/video events; the nested interface adds a status callback on top of the
 * start callback from AudioVideoHmStartListener.
 */
package app.chat.core.listener;

import app.call.event.AudioVideoEvent;
import app.model.message.media.call.CallPacketBase;

public interface AudioVideoListener {

    void onAudioVideoEvent(AudioVideoEvent audioVideoEvent);

    interface AudioVideoHmStatusListener extends AudioVideoHmStartListener {

        void onAudioVideoNimHMStatusRequestReceived(CallPacketBase callPacketBase);
    }
}
