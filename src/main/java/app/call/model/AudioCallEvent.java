/*
 * Audio call content: the content type is fixed as AUDIO_CHAT, and each subclass supplies its call
 * type.
 */
package app.call.model;

import app.message.model.MessageContent;

public abstract class AudioCallEvent implements MessageContent {

    @Override
    public final ContentType getContentType() {
        return ContentType.AUDIO_CHAT;
    }

    public abstract AudioCallType getType();

}
