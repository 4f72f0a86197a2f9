/*
 * System event of the BOMB type that pairs a timestamped body naming the bombing user with a
 * separate text string. Callers build the body first, with its timestamp passed up to
 * TimestampValue, and then hand it to the event's constructor together with the text. Both values
 * are kept as given and returned unchanged by the getters.
 */
package im.group.event;

import app.user.model.TimestampValue;

public final class BombEvent extends GroupEventBase implements GroupMessage
{
    /**
     * The timestamp is held by the TimestampValue superclass, and the user name is the body's only
     * own field.
     */
    public static final class BombEventBody extends TimestampValue
    {
        private final String name;

        public BombEventBody(final long timestamp, final String bombingUser)
        {
            super(timestamp);
            this.name = bombingUser;
        }

        public String getName()
        {
            return name;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    private final BombEventBody body;
    private final String text;

    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////

    public BombEventBody getBody()
    {
        return body;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.BOMB;
    }

    public String getText()
    {
        return text;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public BombEvent(final BombEventBody body, final String text)
    {
        this.body = body;
        this.text = text;
    }
}
