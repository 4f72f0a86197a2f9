/*
 * System event of the LIKE type whose payload is a timestamped body naming a user. Callers build a
 * LikeBody from a timestamp and a name, then pass it to the event's constructor. The body is
 * stored by reference and returned by getBody.
 */
package im.group.event;

import app.user.model.TimestampValue;

public final class LikeEvent extends GroupEventBase implements GroupMessage
{
    /**
     * The timestamp is kept by the TimestampValue superclass through the super call, and the name
     * is the body's only own field.
     */
    public static final class LikeBody extends TimestampValue
    {
        private final String name;

        public LikeBody(final long timestamp, final String name)
        {
            super(timestamp);
            this.name = name;
        }

        public String getName()
        {
            return name;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    private final LikeBody body;

    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////

    public LikeBody getBody()
    {
        return body;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.LIKE;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public LikeEvent(final LikeBody body)
    {
        this.body = body;
    }
}
