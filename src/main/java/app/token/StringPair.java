/*
 * Immutable pair of two strings, either of which may be null, read back through getFirst and
 * getSecond.
 */
package app.token;

/** A simple 2-tuple. */
public final class StringPair {
  private final String first;
  private final String second;

  public StringPair(String first, String second) {
    this.first = first;
    this.second = second;
  }

  public String getSecond() {
    return second;
  }

  public String getFirst() {
    return first;
  }
}
