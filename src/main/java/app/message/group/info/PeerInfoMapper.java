/*
 * Same steps as GroupInfoMapper, but the result is a VibrateGroupMembersEvent holding the parsed
 * title text, the notification's timestamp and a false first flag.
 */
package app.message.group.info;

import app.chat.event3.MemberEvent;
import app.chatroom.event.VibrateGroupMembersEvent;
import app.log.AsyncLog;
import app.message.json.RichTextCodec;
import app.settings3.ConfigException;

/*
    群主震动群成员通知转换
 */
final class PeerInfoMapper {

    public static VibrateGroupMembersEvent toPeerInfo(MemberEvent notification) {
        String content;
        try {
            content = RichTextCodec.parse(notification.getTitle()).getText();
        } catch (ConfigException e) {
            // Parse failure is logged and swallowed, so the event is still returned with empty
            // text.
            content = "";
            AsyncLog.exception(e);
        }
        return new VibrateGroupMembersEvent(false, content, notification.getTimestamp());
    }
}
