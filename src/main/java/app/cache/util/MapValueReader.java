/*
 * Static helpers that read typed values from a string map through PropertyParser, passing -1 as
 * the default for ints and longs.
 */
package app.cache.util;

import app.util.collect.PropertyParser;
import app.text.convert.TextConverter;

import java.util.Map;

/** Map 取值器 */
public final class MapValueReader {
  /**
   * 获取标识
   */
  public static boolean hasFlag(Map<String, String> params, String key) {
    // Returns true only when the parsed value is exactly 1. Because the default is -1, an absent
    // key reads as false.
    return 1 == getIntValue(params, key);
  }

  public static int getIntValue(Map<String, String> params, String key) {
    return PropertyParser.getInt(params, key, -1);
  }

  public static long getLongValue(Map<String, String> params, String key) {
    return PropertyParser.getLong(params, key, -1L);
  }

  public static String getStringValue(Map<String, String> params, String key) {
    return PropertyParser.getString(params, key);
  }

  public static String normalizeText(String code) {
    return TextConverter.toUpper(code);
  }
}
