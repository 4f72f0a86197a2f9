/*
 * Builds a VibrateUserEvent from a member event's title, parsed as rich text, and its timestamp,
 * with the first flag fixed to false.
 */
package app.message.group.info;

import app.chat.event3.MemberEvent;
import app.chatroom.event.VibrateUserEvent;
import app.log.AsyncLog;
import app.message.json.RichTextCodec;
import app.settings3.ConfigException;

final class GroupInfoMapper {

    public static VibrateUserEvent toGroupInfo(MemberEvent notification) {
        String content;
        try {
            content = RichTextCodec.parse(notification.getTitle()).getText();
        } catch (ConfigException e) {
            // A title that fails to parse gives empty text, and the error is logged, not rethrown.
            content = "";
            AsyncLog.exception(e);
        }
        return new VibrateUserEvent(false, content, notification.getTimestamp());
    }

}
