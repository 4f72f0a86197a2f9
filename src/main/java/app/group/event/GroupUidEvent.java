/*
 * Group action that also exposes the id of a single user through getUid.
 */
package app.group.event;

import im.group.event.GroupEventType;

public interface GroupUidEvent extends GroupAction {

    long getUid();

    @Override
    GroupEventType getActionType();

}
