/*
 * Extends MessageContent with the group event kind that each group message reports.
 */
package im.group.event;

import app.message.model.MessageContent;

public interface GroupMessage extends MessageContent
{
    public GroupEventType getActionType();
}
