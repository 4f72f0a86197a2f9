/*
 * Turns query rows, each a map from column name to string value, into ProfileInfo objects, one per
 * row in iteration order. convertAll calls buildContact for each row, and buildContact reads every
 * column through its own small reader backed by MapValueReader. contact_id is read as an int;
 * name, mobile_number and type pass through normalizeText, while name_pinyin and name_acronym are
 * taken as stored.
 */
package app.db.convert;

import app.cache.util.MapValueReader;
import app.model4.ProfileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ContactConverter {
    private static ProfileInfo buildContact(Map<String, String> contactMap) {
        // Constructor arguments go in the order id, name, pinyin, acronym, mobile number, type.
        return new ProfileInfo(contact_id(contactMap), name(contactMap), name_pinyin(contactMap),name_acronym(contactMap), mobile_number(contactMap), type(contactMap));
    }
    public static List<ProfileInfo> convertAll(Iterable<Map<String, String>> contacts) {
        final List<ProfileInfo> result = new ArrayList<>();
        for (Map<String, String> contact : contacts) result.add(buildContact(contact));
        return result;
    }
    private static int contact_id(Map<String, String> contactMap) {
        return MapValueReader.getIntValue(contactMap, "contact_id");
    }
    private static String name(Map<String, String> contactMap) {
        return MapValueReader.normalizeText(MapValueReader.getStringValue(contactMap, "name"));
    }
    private static String name_acronym(Map<String, String> contactMap) {
        return MapValueReader.getStringValue(contactMap, "name_acronym");
    }
    private static String name_pinyin(Map<String, String> contactMap) {
        return MapValueReader.getStringValue(contactMap, "name_pinyin");
    }
    /**
     * Public so callers holding partial rows with only this column, such as ContactDao's
     * type/mobile query, can reuse the same normalization.
     */
    public static String mobile_number(Map<String, String> contactMap) {
        return MapValueReader.normalizeText(MapValueReader.getStringValue(contactMap, "mobile_number"));
    }
    public static String type(Map<String, String> contactMap) {
        return MapValueReader.normalizeText(MapValueReader.getStringValue(contactMap, "type"));
    }
}
