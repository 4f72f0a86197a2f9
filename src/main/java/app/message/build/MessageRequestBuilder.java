/*
 * Builds the request Config for a group message. It starts from MessageFieldsBuilder's common
 * fields, then adds group fields: start time, the atall flag, the session's device platform and
 * any at-mentioned users. The content payload goes under msg last. For SYSTEM content, the group
 * action type's value is also written at the top level as tp.
 */
package app.message.build;

import app.locator.ServiceLocator;
import app.message.model.MessageContent;
import app.model.message.media.content.GroupMessageContent;
import app.privacy.ConversationKey;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.util.collect.StringUtils;
import app.util.ids.UserIds;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;

public final class MessageRequestBuilder {

    /**
     * For SYSTEM content the header is cast to GroupMessage, so any SYSTEM content here must be a
     * GroupMessage or the cast throws ClassCastException.
     */
    public static Config build(GroupMessageContent message) {
        ConfigBuilder builder = new ConfigBuilder(MessageFieldsBuilder.build(message));
        builder.putLong("msrid", message.getStartTime());
        builder.putBoolean("atall", message.isMuted());
        // dev is read from the current session state at call time, not from the message.
        builder.putInt("dev", ServiceLocator.getSessionState().getPlatformValue());
        MessageContent content = message.getHeader();
        if (content.getContentType() == MessageContent.ContentType.SYSTEM) {
            builder.putInt("tp", ((GroupMessage) content).getActionType().getValue());
        }
        addAtUsers(builder, message);
        addSelfDestructType(builder, message);
        MessageFieldsBuilder.addMessageContent(builder, message);
        return builder.build();
    }

    /**
     * atuid joins the member ids with StringUtils.joinLongs using a ',' separator. atunks holds
     * each member's label in getMemberList order. Both are skipped when hasMemberList is false.
     */
    private static void addAtUsers(ConfigBuilder builder, GroupMessageContent message) {
        if (message.hasMemberList()) {
            builder.putString("atuid", StringUtils.joinLongs(UserIds.toIds(message.getMemberList()), ','));
            ConfigArray walls = ConfigRegistry.newArray();
            for (ConversationKey key : message.getMemberList()) {
                walls.put(key.getLabel());
            }
            builder.putArray("atunks", walls);
        }
    }

    /**
     * Puts tp only when the system action is a screenshot taken in self-destruct mode. Non-SYSTEM
     * content is never cast.
     */
    private static void addSelfDestructType(ConfigBuilder builder, GroupMessageContent message) {
        MessageContent content = message.getHeader();
        if (MessageContent.ContentType.SYSTEM == content.getContentType()) {
            if (GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE == ((GroupMessage) content).getActionType()) {
                builder.putInt("tp", ((GroupMessage) content).getActionType().getValue());
            }
        }
    }
}
