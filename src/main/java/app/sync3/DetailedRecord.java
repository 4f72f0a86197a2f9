/*
 * Abstract record built from a long list of mostly nullable boxed values. It hands timestamp,
 * sourcePlatform, author and displayName to MediaDetails and keeps the rest in fields read through
 * final Optional getters, where null becomes absent. getNote and getTag also treat an empty string
 * as absent. Because the getters are final, subclasses such as ExtendedConversation can add fields
 * but cannot change how these are read.
 */
package app.sync3;

import app.chat.model4.ScopedItem;
import app.media.summary.MediaDetails;
import app.user.model.Credentials;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

public abstract class DetailedRecord extends MediaDetails {
  private final String summary;
  private final Integer priority;
  private final Integer count;
  private final Integer level;
  private final String note;
  private final String rawTag;

  /**
   * Boxed types let each of these be null, and the getters report null as absent, which is
   * distinct from false.
   */
  private final Boolean flagged;
  private final Credentials startTime;
  private final Boolean archived;
  private final String title;
  private final Boolean muted;
  private final Credentials endTime;
  private final Long lastModified;
  private final String owner;
  private final Boolean pinned;
  private final Boolean starred;
  private final Boolean hidden;
  private final String color;
  private final Boolean selected;
  private final ImmutableList<ScopedItem> attachments;

  public DetailedRecord(long timestamp, Integer sourcePlatform, String accountName,
      Boolean flagged, String author, String displayName, Credentials activeSession,
      Boolean inputLocked, String targetUid, Boolean delayedMessages, Credentials presence,
      Long first, String summary, Boolean mentioned, Boolean active, Boolean unread, String imageUrl,
      Boolean unreadWithDeposits, ImmutableList<ScopedItem> messages, Integer dirtyState,
      Integer dirtyVersion, Integer accessLevel, String flag, String rawTag) {
    // Only these four arguments go to MediaDetails; every other argument is stored in this class
    // below.
    super(timestamp, sourcePlatform, author, displayName);

    // Field names differ from parameter names: accountName is stored as summary, dirtyState as
    // priority, dirtyVersion as count, accessLevel as level, and flag as note. So getSummary
    // returns the accountName argument, not the summary argument.
    this.summary = accountName;
    this.priority = dirtyState;
    this.count = dirtyVersion;
    this.level = accessLevel;
    this.note = flag;
    this.rawTag = rawTag;
    // The mapping continues: activeSession becomes startTime, inputLocked becomes archived,
    // targetUid becomes title, delayedMessages becomes muted, presence becomes endTime, first
    // becomes lastModified, summary becomes owner, mentioned becomes pinned, active becomes
    // starred, unread becomes hidden, imageUrl becomes color, unreadWithDeposits becomes selected,
    // and messages becomes attachments.
    this.flagged = flagged;
    this.startTime = activeSession;
    this.archived = inputLocked;
    this.title = targetUid;
    this.muted = delayedMessages;
    this.endTime = presence;
    this.lastModified = first;
    this.owner = summary;
    this.pinned = mentioned;
    this.starred = active;
    this.hidden = unread;
    this.color = imageUrl;
    this.selected = unreadWithDeposits;
    this.attachments = messages;
  }

  public final Optional<ImmutableList<ScopedItem>> getAttachments() {
    return Optional.fromNullable(attachments);
  }

  public final Optional<Boolean> getFlagged() {
    return Optional.fromNullable(flagged);
  }

  public final Optional<Boolean> getSelected() {
    return Optional.fromNullable(selected);
  }

  public final Optional<Integer> getPriority() {
    return Optional.fromNullable(priority);
  }

  public final Optional<Boolean> getPinned() {
    return Optional.fromNullable(pinned);
  }

  public final Optional<String> getColor() {
    return Optional.fromNullable(color);
  }

  public final Optional<Boolean> getHidden() {
    return Optional.fromNullable(hidden);
  }

  public final Optional<Boolean> getStarred() {
    return Optional.fromNullable(starred);
  }

  public final Optional<Credentials> getStartTime() {
    return Optional.fromNullable(startTime);
  }

  public final Optional<Long> getLastModified() {
    return Optional.fromNullable(lastModified);
  }

  public final Optional<Credentials> getEndTime() {
    return Optional.fromNullable(endTime);
  }

  public final Optional<String> getOwner() {
    return Optional.fromNullable(owner);
  }

  public final Optional<String> getSummary() {
    return Optional.fromNullable(summary);
  }

  public final Optional<Integer> getCount() {
    return Optional.fromNullable(count);
  }

  public final Optional<String> getNote() {
    // Unlike getSummary, getOwner, getColor and getTitle, which return an empty string as present,
    // this getter maps an empty string to absent.
    return Optional.fromNullable(Strings.emptyToNull(note));
  }

  public final Optional<Integer> getLevel() {
    return Optional.fromNullable(level);
  }

  public final Optional<String> getTag() {
    // The same empty-to-absent rule applies to the tag: "" and null both give absent, while "x"
    // gives Optional.of("x").
    return Optional.fromNullable(Strings.emptyToNull(rawTag));
  }

  public final Optional<String> getTitle() {
    return Optional.fromNullable(title);
  }

  public final Optional<Boolean> getMuted() {
    return Optional.fromNullable(muted);
  }

  public final Optional<Boolean> getArchived() {
    return Optional.fromNullable(archived);
  }
}
