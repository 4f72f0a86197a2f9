package app.service.loader;

import app.geo.CountdownInfo;

import java.util.Map;
import java.util.Set;

/**
 * Reads phone numbers (as typed, for a country calling code) into country code and number.
 */
public interface CountdownLoader {
    CountdownInfo loadInfo(String gid, int type);

    Map<String, CountdownInfo> loadAll(Set<String> gidSet, int type);
}
