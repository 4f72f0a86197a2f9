/*
 * Builds the request Config for a private message. It takes the common fields from
 * MessageFieldsBuilder, then adds the start time, the optional pruuid text, the content payload,
 * the read flag and the device platform.
 */
package app.message.build;

import app.locator.ServiceLocator;
import app.message.model.MessageContent;
import app.model.message.media.content.PrivateMessageContent;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;

public final class SignalRequestBuilder {

    public static Config build(PrivateMessageContent message) {
        Config config;
        ConfigBuilder builder = new ConfigBuilder(MessageFieldsBuilder.build(message));
        builder.putLong("mstuid", message.getStartTime());
        // An absent text is passed as null through orNull to the optional put.
        builder.putOptionalString("pruuid", message.getText().orNull());
        MessageFieldsBuilder.addMessageContent(builder, message);
        MessageFieldsBuilder.addSignal(builder, message);
        builder.putInt("dev", ServiceLocator.getSessionState().getPlatformValue());
        // The builder is finished before the SYSTEM check, so the screenshot tp value is put on
        // the built Config itself rather than through the builder.
        config = builder.build();
        MessageContent content = message.getHeader();
        // Screenshot notices in self-destruct mode also carry their type at the top level
        if (MessageContent.ContentType.SYSTEM == content.getContentType()) {
            if (GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE == ((GroupMessage) content).getActionType()) {
                config.putInt("tp", ((GroupMessage) content).getActionType().getValue());
            }
        }
        return config;
    }
}
