package app.cache.convert;

import app.privacy.NamedEntity;
import app.privacy.NamedItem;
import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.state.SettingsStore;
import app.util.mapping.DisplayMappers;

/**
 * @brief: Converter that turns ProfileInfo into a Participant NamedEntity instance
 */
public final class ParticipantConverter
{
    public static NamedEntity toParticipant(final ProfileInfo user)
    {
        // The current user check runs before the official check, so the own profile always comes
        // from the settings store. Official profiles must be ProfileEditor instances for the cast
        // to succeed.
        final long uid = user.getEntityId();

        // For the current user the entity is built from the settings store
        if (uid == SettingsStore.getInstance().getUserId())
            return DisplayMappers.toDisplay(SettingsStore.getInstance());

        // In the case of an official user, ProfileEditor will be converted into NamedEntity
        if (user.isOfficial())
            return DisplayMappers.toDisplay((ProfileEditor)user);

        // Otherwise, we treat Named Entity by default for all remote users without alternate aliases
        return new NamedItem(uid, user.getDisplayName(), "");
    }
}
