/*
 * QUIT_GROUP event holding the list of names passed to its constructor. getNames returns that list
 * by reference.
 */
package im.group.event;

import java.util.List;

public final class QuitGroupEvent extends GroupEventBase
{
    private final List<String> names;

    public QuitGroupEvent(final List<String> names)
    {
        this.names = names;
    }

    public List<String> getNames()
    {
        return names;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.QUIT_GROUP;
    }
}
