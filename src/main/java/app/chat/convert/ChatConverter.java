/*
 * Converts app.model.message4 media messages into their app.chat.message3 counterparts. convertAll
 * walks the source and asks convertOne to pick a converter by media type, then keeps only present
 * results, so unsupported types are dropped without notice. The image and video converters build
 * their sender and expiry entries the same way, through ProfileInfoFactory.
 */
package app.chat.convert;

import app.cache.convert.ProfileInfoFactory;
import app.model.message4.ImageMessage;
import app.model.message4.MediaMessage;
import app.model.message4.VideoMessage;
import app.privacy.SignedEntry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public final class ChatConverter {

    private static Optional<? extends app.chat.message3.MediaMessage> convertOne(MediaMessage source) {
        final Optional<? extends app.chat.message3.MediaMessage> result;

        // The casts rely on getMediaType agreeing with the runtime class: IMAGE must be an
        // ImageMessage and VIDEO must be a VideoMessage, or a ClassCastException escapes.
        switch (source.getMediaType()) {
            case IMAGE:
                result = Optional.of(convertImage((ImageMessage) source));
                break;
            case VIDEO:
                result = Optional.of(convertVideo((VideoMessage) source));
                break;
            default:
                result = Optional.absent();
                break;
        }

        return result;
    }

    public static ImmutableList<app.chat.message3.MediaMessage> convertAll(Iterable<MediaMessage> source) {
        List<app.chat.message3.MediaMessage> list = new ArrayList<>();
        for (MediaMessage message : source) {
            Optional<? extends app.chat.message3.MediaMessage> optional = convertOne(message);

            if (optional.isPresent()) {
                list.add(optional.get());
            }
        }
        // The result is an immutable copy, and an empty source yields an empty list.
        return ImmutableList.copyOf(list);
    }

    private static app.chat.message3.ImageMessage convertImage(ImageMessage source) {
        SignedEntry senderInfo = ProfileInfoFactory.createProfileInfo(source.getReceivedAt());
        // Expiry is optional. When it is absent the message is built with a null expiry entry, and
        // a missing alt text also becomes null.
        Optional<SignedEntry> expiredSender = source.getExpiry().transform(ProfileInfoFactory::createProfileInfo);

        return new app.chat.message3.ImageMessage(source.getLocalId(),
                source.getTimestamp(),
                source.getSequence(),
                source.getBody(),
                senderInfo,
                expiredSender.orNull(),
                null,
                source.getFileName(),
                source.getAltText().orNull()
        );
    }

    private static app.chat.message3.VideoMessage convertVideo(VideoMessage source) {
        SignedEntry senderInfo = ProfileInfoFactory.createProfileInfo(source.getReceivedAt());
        Optional<SignedEntry> expiredSender = source.getExpiry().transform(ProfileInfoFactory::createProfileInfo);

        // Passes the same first seven arguments as convertImage, then adds duration and rotation
        // in place of file name plus alt text.
        return new app.chat.message3.VideoMessage(source.getLocalId(),
                source.getTimestamp(),
                source.getSequence(),
                source.getBody(),
                senderInfo,
                expiredSender.orNull(),
                null,
                source.getFileName(),
                source.getDurationMs(),
                source.getRotation()
        );
    }
}
