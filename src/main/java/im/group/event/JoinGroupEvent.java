/*
 * JOIN_GROUP event holding the id list, the name list and the JoinSource given at construction.
 * All three are stored by reference and returned unchanged by the getters.
 */
package im.group.event;

import java.util.List;

public final class JoinGroupEvent extends GroupEventBase
{
    private final List<Long> ids;
    private final List<String> names;
    /**
     * May hold UNKNOWN, which JoinSource.from returns for codes it cannot match.
     */
    private final JoinSource source;

    public JoinGroupEvent(final List<Long> ids, final List<String> names, final JoinSource source)
    {
        this.ids = ids;
        this.names = names;
        this.source = source;
    }

    public List<String> getNames()
    {
        return names;
    }

    public JoinSource getSource()
    {
        return source;
    }

    public List<Long> getIds()
    {
        return ids;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.JOIN_GROUP;
    }
}
