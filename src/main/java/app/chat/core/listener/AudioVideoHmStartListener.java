/*
 * Single-callback contract for an incoming call start packet, delivered as the raw CallPacketBase.
 */
package app.chat.core.listener;

import app.model.message.media.call.CallPacketBase;

public interface AudioVideoHmStartListener {

    void onAudioVideoNimHMStartRequestReceived(CallPacketBase callPacketBase);
}
