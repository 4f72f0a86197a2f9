/*
 * Builds a SessionImpl from a SessionHolder. The holder's timestamp becomes the id, and the user
 * type is always GENERAL. The owner's RegisterData supplies the countdown, the title and a
 * description, which defaults to an empty string when absent.
 */
package app.cache.model;

import app.ads.RegisterData;
import app.chat.settings.SessionApi;
import app.chat.settings.SessionHolder;
import app.chat.settings.SessionImpl;
import app.geo.CountdownInfo;
import app.user.model.User;

/**
 * @brief: Converter that turns SessionHolder into SessionApi
 */
public final class MessageConverter
{
    public static SessionApi toMessage(final SessionHolder input)
    {
        final long id = input.getTimestamp();
        final RegisterData owner = input.getOwner();

        final CountdownInfo countdown = owner.getSource();
        final SessionImpl result = new SessionImpl(id, User.UserType.GENERAL, countdown);

        result.setTitle(owner.getId());
        result.setDescription(owner.getDescription().or(""));
        result.setSettings(input.getConfig());

        // Additional fields are taken from other fields of the input object;
        result.setSignature(input.getName());
        // The nickname comes from the holder's own description, not from the owner's.
        result.setNickname(input.getDescription());

        return result;
    }
}
