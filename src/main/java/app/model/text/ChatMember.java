/*
 * Immutable membership flag paired with a timestamp kept by TimestampValue.
 */
package app.model.text;

import app.user.model.TimestampValue;

public final class ChatMember extends TimestampValue
{
    public ChatMember(final long t, final boolean member)
    {
        super(t);
        this.member = member;
    }

    private final boolean member;

    public final boolean isMember()
    {
        return member;
    }
}
