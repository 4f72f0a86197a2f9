/*
 * Encodes a MediaItem as config text and decodes it back, using the keys "uuid", "tp", "data" and
 * an optional "viabot". The "tp" value chooses which message codec handles "data": sticker, image,
 * video, gif or predefined. The optional bot source is stored as a nested contact record under
 * "viabot" and restored with ContactRecordCodec.
 */
package app.chat.message;

import app.contact.codec.ContactRecordCodec;
import c.h.b.l.media.MediaItem;
import app.model.text.Attachment;
import app.resource.media.MediaItemType;
import app.message.codec.GifMessageCodec;
import app.message.codec.ImageMessageCodec;
import app.message.codec.PredefinedCodec;
import app.message.codec.StickerCodec;
import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.PredefinedMessage;
import app.message.model.StickerMessage;
import app.message.model.VideoMessage;
import app.settings3.ConfigException;
import app.settings3.Config;
import app.settings3.Settings;
import app.settings3.EmptyConfig;
import app.settings3.ConfigLoader;
import app.message.json.VideoMessageCodec;

import com.google.common.base.Optional;

import java.util.Iterator;

public class ChatMessageCodec extends ConfigLoader {
    public static MediaItem parseChatMessage(String str) throws ConfigException {
        MediaItem mediaItem;
        // This method has no catch, so any ConfigException from loading the text, from the nested
        // contact record or from a payload codec propagates to the caller.
        Config loadConfig = ConfigLoader.loadConfig(str);
        String uuid = Settings.getStringOrEmpty(loadConfig, "uuid");
        String data = Settings.getStringOrEmpty(loadConfig, "data");
        Optional botSource = Optional.absent();
        // Guava's Optional.asSet holds zero or one element, so this loop runs at most once, and
        // botSource stays absent when "viabot" is missing.
        for (String viaBot : Settings.getStringOptional(loadConfig, "viabot").asSet()) {
            botSource = Optional.of(ContactRecordCodec.decode(ConfigLoader.loadConfig(viaBot)));
        }
        MediaItemType from = MediaItemType.from(Settings.getIntSwapped("tp", loadConfig));
        switch (from) {
            case STICKER:
                mediaItem = new MediaItem(uuid, StickerCodec.parse(data), botSource, -1L);
                break;
            case IMAGE:
                mediaItem = new MediaItem(uuid, ImageMessageCodec.parse(data), botSource, -1L);
                break;
            case VIDEO:
                mediaItem = new MediaItem(uuid, VideoMessageCodec.parse(data), botSource, -1L);
                break;
            case GIF:
                mediaItem = new MediaItem(uuid, GifMessageCodec.parse(data), botSource, -1L);
                break;
            case PREDEFINED:
                mediaItem = new MediaItem(uuid, PredefinedCodec.parse(data), botSource, -1L);
                break;
            // A "tp" that matches none of the five cases yields a MediaItem holding only the uuid;
            // "data" is not parsed, and any "viabot" value read above is dropped.
            default:
                mediaItem = new MediaItem(uuid, -1L);
                break;
        }
        return mediaItem;
    }

    /**
     * Writes "uuid" and "tp" first, then "viabot" only when a bot source is present, and "data"
     * last. parseChatMessage reads all of these back by key, not by position.
     */
    public static String toChatMessageJson(MediaItem mediaItem) {
        Config data;
        Config build = ConfigLoader.createDefaultConfig();
        build.put("uuid", mediaItem.getUuid());
        build.put("tp", mediaItem.getType().getValue());
        Config emptyConfig = EmptyConfig.getInstance();
        switch (mediaItem.getType()) {
            case STICKER:
                // Each case iterates the payload Optional's zero-or-one element set. Because data
                // starts as the shared EmptyConfig, a type whose payload is absent still writes
                // EmptyConfig under "data".
                Iterator<StickerMessage> stickers = mediaItem.getSticker().asSet().iterator();
                data = emptyConfig;
                while (stickers.hasNext()) {
                    data = StickerCodec.serialize(stickers.next());
                }
                break;
            case IMAGE:
                Iterator<ImageMessage> images = mediaItem.getImage().asSet().iterator();
                data = emptyConfig;
                while (images.hasNext()) {
                    data = ImageMessageCodec.serialize(images.next());
                }
                break;
            case VIDEO:
                Iterator<VideoMessage> videos = mediaItem.getVideo().asSet().iterator();
                data = emptyConfig;
                while (videos.hasNext()) {
                    // The video payload is written through toJson rather than serialize;
                    // parseChatMessage reads it back with VideoMessageCodec.parse.
                    data = VideoMessageCodec.toJson(videos.next());
                }
                break;
            case GIF:
                Iterator<GifMessage> gifs = mediaItem.getGif().asSet().iterator();
                data = emptyConfig;
                while (gifs.hasNext()) {
                    data = GifMessageCodec.serialize(gifs.next());
                }
                break;
            case PREDEFINED:
                Iterator<PredefinedMessage> predefined = mediaItem.getPredefined().asSet().iterator();
                data = emptyConfig;
                while (predefined.hasNext()) {
                    data = PredefinedCodec.serialize(predefined.next());
                }
                break;
            // Types outside the five cases write EmptyConfig as "data", and parseChatMessage's
            // default case never reads it.
            default:
                data = emptyConfig;
                break;
        }
        // This loop runs at most once. With no bot source, "viabot" is left out, and
        // parseChatMessage then reads botSource as absent.
        for (Attachment botInfo : mediaItem.getBotMessageSource().asSet()) {
            build.put("viabot", ContactRecordCodec.encode(botInfo));
        }
        build.put("data", data);
        return build.toString();
    }
}
