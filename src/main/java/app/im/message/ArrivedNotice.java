/*
 * Builds an "ARRIVED" payload from a GroupDetail in two layers. First, an inner record is built
 * from the request's settings by MessageFieldsBuilder, with the start time and the optional text
 * added. A self-destruct screenshot system message also gets its action type. Then an outer
 * payload carries the session user id and the request's update time, count, limit and seq, and
 * nests the record under "ftm".
 */
package app.im.message;

import app.chat.detail.GroupDetail;
import app.message.build.MessageFieldsBuilder;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.settings3.FileUtils;
import app.message.model.MessageContent;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;
import app.locator.ServiceLocator;

@Code("ARRIVED")
public final class ArrivedNotice extends SocketProtocol {

    private final GroupDetail request;

    public ArrivedNotice(GroupDetail request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {

        FileUtils temp = new FileUtils(MessageFieldsBuilder.build(request.getSettings()));
        temp.putLong("mstuid", request.getSettings().getStartTime());
        // An absent text becomes null through orNull and is then passed to putNullableString.
        temp.putNullableString("pruuid", request.getSettings().getText().orNull());
        MessageFieldsBuilder.addMessageContent(temp, request.getSettings());
        MessageFieldsBuilder.addSignal(temp, request.getSettings());
        MessageFieldsBuilder.addUnreadInfo(temp, request.getSettings());

        Config tempRecord = temp.build();
        MessageContent content = request.getSettings().getHeader();
        // Every SYSTEM header is cast to GroupMessage below, so a SYSTEM header of any other class
        // would throw ClassCastException.
        if (MessageContent.ContentType.SYSTEM == content.getContentType()) {

            // Screenshot notices in self-destruct mode also carry their action type.
            GroupMessage messageContent = (GroupMessage) content;
            GroupEventType type = messageContent.getActionType();
            if (type == GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE) {

                // This is written straight into the already built record, after the builder is
                // finished with it.
                tempRecord.put("tp", messageContent.getActionType().getValue());
            }
        }

        // The record is complete before this point, so the "tp" entry is nested under "ftm".
        FileUtils payload = new FileUtils();
        payload.putLong("msuid", ServiceLocator.getSessionStore().getUserId());
        payload.putLong("mstuid", request.getUpdateTime());
        payload.putValue("rmtp", request.getCount());
        payload.putValue("platform", request.getLimit());
        payload.putLong("prid", request.getSeq());
        payload.putConfig("ftm", tempRecord);

        return payload.build();
    }

}
