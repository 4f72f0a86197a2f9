/*
 * Shared base that makes every subclass non-empty SYSTEM content, leaving it only getActionType to
 * supply.
 */
package im.group.event;

abstract class GroupEventBase implements GroupMessage
{
    @Override
    public final ContentType getContentType()
    {
        return ContentType.SYSTEM;
    }

    @Override
    public final boolean isEmpty()
    {
        return false;
    }
}
