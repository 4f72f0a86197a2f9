/*
 * Common type for group events: each reports a GroupEventType and whether it is empty.
 */
package app.group.event;

import im.group.event.GroupEventType;

import app.util.Emptiable;

public interface GroupAction extends Emptiable{
    GroupEventType getActionType();

}
