/*
 * Revision number plus a set of LogEntry values, each tying a ChatType account and a timestamp to
 * a DeleteMode. containsEntry scans the set for an entry that matches both the account and the
 * timestamp.
 */
package app.sync3;

import app.chat.type.ChatType;

import com.google.common.collect.ImmutableSet;

public final class ChangeLog {
  private final long revision;
  private final ImmutableSet<LogEntry> logEntries;

  public ChangeLog(long revision, ImmutableSet<LogEntry> logEntries) {
    this.revision = revision;
    this.logEntries = logEntries;
  }

  public long getRevision() {
    return revision;
  }

  public ImmutableSet<LogEntry> getLogEntries() {
    return logEntries;
  }

  /**
   * Linear scan that stops at the first match, and an empty set returns false. Accounts are
   * compared by reference with ==, so an entry (X, 100) is found for (X, 100) but not for (X,
   * 101).
   */
  public boolean containsEntry(ChatType targetAccount, long date) {
    boolean found = false;
    for (LogEntry entry : logEntries) {
      if (entry.getAccount() == targetAccount && entry.getTimestamp() == date) {
        found = true;
        break;
      }
    }
    return found;
  }

  /**
   * LogEntry does not override equals or hashCode, so the ImmutableSet holds entries by identity,
   * and two entries with equal fields can both be present.
   */
  public static final class LogEntry {
    private final long timestamp;
    private final ChatType account;
    private final DeleteMode payload;

    public LogEntry(ChatType account, long timestamp, DeleteMode payload) {
      this.account = account;
      this.timestamp = timestamp;
      this.payload = payload;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public ChatType getAccount() {
      return account;
    }

    public DeleteMode getPayload() {
      return payload;
    }
  }
}
