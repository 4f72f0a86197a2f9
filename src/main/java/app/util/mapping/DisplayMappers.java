/*
 * Converts configs and profiles into app.privacy.NamedItem instances; the generic overload accepts
 * any ConfigHolder subtype.
 */
package app.util.mapping;

import app.privacy.NamedEntity;
import app.privacy.NamedItem;
import app.privacy.ProfileEditor;
import app.settings5.ConfigHolder;

/** Converts domain objects into {@link NamedEntity} instances. */
public final class DisplayMappers {

    public static <T extends ConfigHolder> NamedEntity toDisplay(T config) {
        return new NamedItem(config.getTimestamp(), config.getTitle(), config.getSummary());
    }

    public static NamedEntity toDisplay(ProfileEditor profile) {
        // For profiles, the entity id, display name and avatar fill the same three positions.
        return new NamedItem(profile.getEntityId(), profile.getDisplayName(), profile.getAvatar());
    }
}
