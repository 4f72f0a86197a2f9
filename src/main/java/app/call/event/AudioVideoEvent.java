package app.call.event;

import app.chat.message4.ChatDetail;

/**
 * An audio/video call notice ("AVCHATNREQ") as the audio/video listeners receive it: the call's
 * details read from the notice.
 */
public final class AudioVideoEvent {

    private final ChatDetail detail;

    public AudioVideoEvent(ChatDetail detail) {
        this.detail = detail;
    }

    public ChatDetail getDetail() {
        return detail;
    }
}
