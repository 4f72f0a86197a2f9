package app.cache.convert;

import app.privacy.ProfileInfo;
import app.privacy.SignedEntry;
import app.state.SettingsStore;
import app.sync.ContentStore;
import app.sync.SyncHelper;
import app.user.model.User;

/**
 * @brief: Factory that creates SignedEntry information data objects for profiles
 */
public final class ProfileInfoFactory
{
    /**
     * @brief: Creates profile information item for the given uid
     * @param uid: Identifier of the information profile for creation
     * @return: Created signed entry of the concrete chat profile
     */
    public static SignedEntry createProfileInfo(final long uid)
    {
        // If the uid is present in the sync helper, we return the profile from the settings store;
        if (SyncHelper.getInstance().matchesId(uid))
        {
            // For a uid known to the sync helper, every field comes from the settings store, and
            // the uid argument itself is not used.
            return fromCurrentUser(SettingsStore.getInstance());
        }

        // Otherwise we return the profile from the content store for this uid;
        final ProfileInfo remoteUser = ContentStore.getInstance().getFolder(uid);
        // fromRemoteUser dereferences the profile, so the content store must return one for this
        // uid.
        return fromRemoteUser(remoteUser);
    }

    private static SignedEntry fromCurrentUser(final SettingsStore input)
    {
        final long uuid = input.getUserId();
        final String signature = input.getSignature();
        final String name = input.getSelfName();
        final User.UserType type = input.getType();

        return new SignedEntry(uuid, signature, name, type);
    }

    private static SignedEntry fromRemoteUser(final ProfileInfo remoteUser)
    {
        final long uuid = remoteUser.getEntityId();
        final String signature = remoteUser.getSignature();
        // The profile's label becomes the entry's name.
        final String name = remoteUser.getLabel();
        final User.UserType type = remoteUser.getType();

        return new SignedEntry(uuid, signature, name, type);
    }
}
