/*
 * Splits a forwarded batch into one Section entry per element of "bms". Every top-level key other
 * than "p" and "bms" is copied as a string into each element. Each element is then wrapped in a
 * fresh Config under the key named by "p", and the resulting list goes into a Section tagged with
 * that same name.
 */
package app.chat.parser;

import app.model.request.Section;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class ForwardParser extends Settings {
  
  /**
   * These two keys are kept out of the per-element copy, so the command name and the batch array
   * itself are not pushed into every element.
   */
  private static final Set<String> RESERVED_KEYS = new HashSet<>(Arrays.asList("p", "bms"));
  
  /**
   * Walks every key of data and returns those not in excludeFields, each with its string value.
   */
  private static Map<String,String> copyExtraFields(final Config data,Set<String> excludeFields) {
    Map<String, String> extraFields = new HashMap<>();
    Iterator<String> keys = data.keys();
    while(keys.hasNext()) {
      String key = keys.next();
      if(!excludeFields.contains(key)) {
        String value = getStringOrEmpty(data, key);
        extraFields.put(key, value);
      }
    }
    return extraFields;
  }
  
  public static Section parse(final Config data) {
    String cmdType = getStringOrEmpty(data, "p");
    ConfigArray bms = getConfigArray(data, "bms");
    List<Config> sections = new ArrayList<>();
    Map<String, String> extraFields = copyExtraFields(data, RESERVED_KEYS);
    for(int index=0;index<bms.length();index++) {
      final Config messageSection = ConfigRegistry.create();
      final Config parsed = getConfig(bms, index);
      // Example: {"p":"X","bms":[{"a":1},{"b":2}],"k":"v"} gives
      // [{"X":{"a":1,"k":"v"}},{"X":{"b":2,"k":"v"}}]. A top-level key that an element already has
      // overwrites the element's value, and an empty "bms" yields a Section with no entries.
      for(Entry<String, String> entry : extraFields.entrySet()) {
        parsed.put(entry.getKey(), entry.getValue());
      }
      messageSection.put(cmdType, parsed);
      sections.add(messageSection);
    }
    return new Section(cmdType, sections);
  }

}
