/*
 * Contract for turning a ProfileInfo into text and back, and for building an id-to-name map from a
 * collection of profiles.
 */
package app.sync.lookup;

import app.privacy.ProfileInfo;
import app.settings3.ConfigException;

import java.util.Collection;
import java.util.Map;

public interface NameLookup {
    Map<Long, String> buildNameMap(Collection<? extends ProfileInfo> collection);

    ProfileInfo parseName(String str) throws ConfigException;

    String formatName(ProfileInfo profileInfo);
}
