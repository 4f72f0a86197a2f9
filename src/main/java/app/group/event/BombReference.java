/*
 * Contract for a group action that refers to a bomb by its id alone.
 */
package app.group.event;

import im.group.event.GroupEventType;

public interface BombReference extends GroupAction {
    long getBombId();

    @Override
    GroupEventType getActionType();
}
