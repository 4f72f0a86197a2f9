/*
 * System event of the CANCEL_BOMB type whose only payload is a timestamped body naming a user.
 * Callers build a CancelBombBody from a timestamp and a name, then wrap it in the event. The
 * body's timestamp lives in the TimestampValue superclass, while the name is its own field.
 * Content type and emptiness come from GroupEventBase, so the event reports SYSTEM and is never
 * empty.
 */
package im.group.event;

import app.user.model.TimestampValue;

public final class CancelBombEvent extends GroupEventBase implements GroupMessage
{
    public static final class CancelBombBody extends TimestampValue
    {
        ///////////////////////////////////////////////////////////////////////////
        // Fields
        ///////////////////////////////////////////////////////////////////////////

        private final String name;

        ///////////////////////////////////////////////////////////////////////////
        // Properties
        ///////////////////////////////////////////////////////////////////////////

        public String getName()
        {
            return name;
        }

        ///////////////////////////////////////////////////////////////////////////
        // Constructor
        ///////////////////////////////////////////////////////////////////////////

        public CancelBombBody(final long timestamp, final String name)
        {
            // Java requires the superclass constructor to run first, so the timestamp is passed up
            // before the name field is set.
            super(timestamp);
            this.name = name;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    private final CancelBombBody body;

    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////

    public CancelBombBody getBody()
    {
        return body;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.CANCEL_BOMB;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public CancelBombEvent(final CancelBombBody body)
    {
        // Explicit call to GroupEventBase's no-argument constructor, which every other subclass
        // receives implicitly.
        super();

        this.body = body;
    }
}
