/*
 * Builds a "FORWARD" payload from a GroupSummary in two layers. First, a record is built from the
 * request's settings by MessageFieldsBuilder, with the start time and the optional text added, and
 * a self-destruct screenshot system message also gets its action type as "tp". Then an outer map
 * carries the session user id, the update time, the fixed app platform value, and the request's
 * limit and count, and nests the record under "ftm".
 */
package app.im.message;

import app.chat.detail.GroupSummary;
import app.chat.type.ClientType;
import app.locator.ServiceLocator;
import app.message.build.MessageFieldsBuilder;
import app.message.model.MessageContent;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.settings3.FileUtils;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;

@Code("FORWARD")
public final class ForwardMessage extends SocketProtocol {

    private final GroupSummary request;

    public ForwardMessage(GroupSummary request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {

        FileUtils payload = new FileUtils(MessageFieldsBuilder.build(request.getSettings()));
        payload.putLong("mstuid", request.getSettings().getStartTime());
        // An absent text becomes null through orNull rather than being left out by the caller.
        payload.putNullableString("pruuid", request.getSettings().getText().orNull());
        MessageFieldsBuilder.addMessageContent(payload, request.getSettings());
        MessageFieldsBuilder.addSignal(payload, request.getSettings());
        MessageFieldsBuilder.addUnreadInfo(payload, request.getSettings());

        Config record = payload.build();

        MessageContent content = request.getSettings().getHeader();
        // Every SYSTEM header is cast to GroupMessage, so a SYSTEM header of any other class would
        // throw ClassCastException.
        if (MessageContent.ContentType.SYSTEM == content.getContentType()) {

            // Screenshot notices in self-destruct mode also carry their action type.
            GroupMessage messageContent = (GroupMessage) content;
            GroupEventType type = messageContent.getActionType();
            if (type == GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE) {

                // This is added to the built record, so it reaches the outer map inside "ftm".
                record.put("tp", messageContent.getActionType().getValue());
            }
        }

        FileUtils temp = new FileUtils();
        temp.putLong("msuid", ServiceLocator.getSessionStore().getUserId());
        temp.putLong("mstuid", request.getUpdateTime());
        // Unlike ArrivedNotice, "platform" here is the constant app value, and the request's limit
        // goes under "tplatform".
        temp.putValue("platform", ClientType.APP.getValue());
        temp.putValue("tplatform", request.getLimit());
        temp.putValue("rmtp", request.getCount());
        temp.putConfig("ftm", record);

        return temp.build();
    }

}
