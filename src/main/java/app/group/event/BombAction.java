/*
 * Contract for a group action that identifies a bomb by id and also carries its content text.
 */
package app.group.event;

import im.group.event.GroupEventType;

public interface BombAction extends GroupAction {
    long getBombId();

    @Override
    GroupEventType getActionType();

    String getBombContent();
}
