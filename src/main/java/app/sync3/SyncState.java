/*
 * Sync version plus a list of SyncEntry values. Each entry holds a ChatType account, a last-sync
 * time and a map from long keys to integer counts.
 */
package app.sync3;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;

import app.chat.type.ChatType;

public final class SyncState {
  private final long version;
  private final List<SyncEntry> entries;

  public SyncState(long version, List<SyncEntry> entries) {
    this.version = version;
    this.entries = entries;
  }

  /** Absent unless the version is positive. */
  public Optional<Long> getVersion() {
    // Zero and negative versions both read as absent, so callers cannot tell them apart. For
    // example, 0 gives absent and 7 gives Optional.of(7L).
    return version > 0L ? Optional.of(version) : Optional.absent();
  }

  public Optional<List<SyncEntry>> getEntries() {
    // A null list is absent, while an empty list is present and empty.
    return Optional.fromNullable(entries);
  }

  public static final class SyncEntry {
    private final ChatType account;
    private final long lastSync;
    private final Map<Long, Integer> counts;

    public SyncEntry(ChatType account, long lastSync, Map<Long, Integer> counts) {
      this.account = account;
      this.lastSync = lastSync;
      this.counts = counts;
    }

    public Map<Long, Integer> getCounts() {
      // The map is returned exactly as passed in, with no copy and no null check.
      return counts;
    }

    public long getLastSync() {
      return lastSync;
    }

    public ChatType getAccount() {
      return account;
    }
  }
}
