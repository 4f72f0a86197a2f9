package app.chat.json;

import app.util.collect.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class IdListParser {
  /**
   * Duplicate ids are dropped and input order is lost because they pass through a HashSet. A part
   * that is not a long throws NumberFormatException.
   */
  public static List<Long> parseIdList(String object) {
    Set<Long> ids = new HashSet<>();
    if (!StringUtils.isEmpty(object)) {
      String[] parts = object.split(",");
      for (String reply : parts) {
        long dig = Long.parseLong(reply);
        ids.add(dig);
      }
    }

    return new ArrayList<>(ids);
  }
}
