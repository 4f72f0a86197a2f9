/*
 * Named item with an id held in FixedIdentified and a separate version number.
 */
package app.sync3;

import app.util.FixedIdentified;

import com.google.common.primitives.Longs;

/** Versioned record of an item. */
public final class VersionedItem extends FixedIdentified implements Comparable<VersionedItem> {
  private final long version;
  private final String name;

  public VersionedItem(long version, long id, String name) {
    super(id);
    this.version = version;
    this.name = name;
  }

  @Override public int compareTo(VersionedItem o) {
    // The operands are swapped, so sorting orders items by id in descending order. For example,
    // 3.compareTo(8) is positive, which puts 8 first. The version number plays no part in the
    // ordering.
    return Longs.compare(o.getId(), getId());
  }

  public String getName() {
    return name;
  }

  public long getVersionNumber() {
    return version;
  }
}
