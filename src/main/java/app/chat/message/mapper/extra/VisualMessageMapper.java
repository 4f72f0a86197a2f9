/*
 * Converts media messages into model image or video messages, choosing the converter by each
 * message's kind. Messages of any other kind are dropped, and the converted ones keep their input
 * order in an immutable list. Both converters copy the shared timing, text, sender and expiry
 * fields and add encoded extra text. The image converter also adds the URL, while the video
 * converter adds the file size and duration.
 */
package app.chat.message.mapper.extra;

import app.chat.message3.ImageMessage;
import app.chat.message3.MediaMessage;
import app.chat.message3.VideoMessage;
import app.data.mapping.IdExtractors;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public final class VisualMessageMapper extends ExtraTextExtractor {

    /**
     * The cast follows the reported kind, so a message whose kind does not match its class throws
     * ClassCastException. An empty Optional marks a message to skip.
     */
    private static Optional<? extends app.model.message4.MediaMessage> convertVisual(MediaMessage message) {
        Optional<? extends app.model.message4.MediaMessage> result;
        switch (message.getKind()) {
            case IMAGE:
                result = Optional.of(convertImage((ImageMessage) message));
                break;
            case VIDEO:
                result = Optional.of(convertVideo((VideoMessage) message));
                break;
            default:
                result = Optional.absent();
        }
        return result;
    }

    /**
     * Example: a list of an image, a message of another kind and a video gives two results, the
     * image then the video.
     */
    public static ImmutableList<app.model.message4.MediaMessage> convertVisuals(List<MediaMessage> messages) {
        List<app.model.message4.MediaMessage> result = new ArrayList<>();
        for (MediaMessage message : messages) {
            Optional<? extends app.model.message4.MediaMessage> visualOp = convertVisual(message);
            if (visualOp.isPresent()) {
                result.add(visualOp.get());
            }
        }
        return ImmutableList.copyOf(result);
    }

    private static app.model.message4.ImageMessage convertImage(ImageMessage message) {
        // An absent recipient id becomes -1 when the model message is built below.
        Optional<Long> recipientIds = IdExtractors.toLongIds(message.getRecipient());

        String extraText = extractExtraText(message);

        // A missing URL is passed as null, unlike the -1 and "" defaults used for the other
        // fields.
        return new app.model.message4.ImageMessage(message.getSendTime(), message.getRawText(),
                message.getSender().getEntityId(), message.getExpireTime(),
                message.getReceiveTime(), message.getText(), recipientIds.or(-1L),
                extraText, message.getUrl().orNull());
    }

    private static app.model.message4.VideoMessage convertVideo(VideoMessage message) {
        Optional<Long> recipientIds = IdExtractors.toLongIds(message.getRecipient());

        String extraText = extractExtraText(message);

        // A video takes its file size and duration in the place where an image takes its URL.
        return new app.model.message4.VideoMessage(message.getSendTime(), message.getRawText(),
                message.getSender().getEntityId(), message.getExpireTime(),
                message.getReceiveTime(), message.getText(), recipientIds.or(-1L),
                extraText, message.getFileSize(), message.getDuration());
    }
}
