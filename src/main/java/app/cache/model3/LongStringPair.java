/*
 * Pairs a long with a String. getKey returns the long field named value, and getValue returns the
 * String field named key.
 */
package app.cache.model3;

/** Long + String 的组合类型 */
public final class LongStringPair {
  private final long value;
  private final String key;

  public LongStringPair(long value, String key) {
    this.value = value;
    this.key = key;
  }

  public String getValue() {
    return key;
  }

  public long getKey() {
    return value;
  }
}
