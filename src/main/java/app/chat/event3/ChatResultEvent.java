/*
 * Adds a ChatType and a DialogistBlockCode result to the MediaTrack contract.
 */
package app.chat.event3;

import app.chat.type.ChatType;
import app.im.code.DialogistBlockCode;
import app.media.track.MediaTrack;

public interface ChatResultEvent extends MediaTrack {
    ChatType getChatType();

    DialogistBlockCode getResult();
}
