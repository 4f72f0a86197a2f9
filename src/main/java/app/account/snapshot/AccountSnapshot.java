/*
 * Immutable snapshot of one account's state: a session profile, contacts, a mode config, string
 * labels, group keys and participant sets, all set once in the constructor. The session, contacts,
 * config and labels getters wrap their field in Optional, so a null passed in comes back as
 * absent. The messages and participants getters return the stored value directly, null included.
 */
package app.account.snapshot;

import app.model.conversation.ParticipantSet;
import app.model.groupkey.GroupKey;
import app.model.request.UserProfile;
import app.model.text.ChatMember;
import app.sync.mode.LeveledMode;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;

/** Internal entity for all accounts. */
public final class AccountSnapshot  {
  private final UserProfile session;
  private final ImmutableList<ChatMember> contacts;
  private final LeveledMode config;
  private final ImmutableMap<String, String> labels;
  /**
   * Unlike the other collections this is a plain List, and the constructor keeps the caller's
   * reference without copying it, so later changes made through that list are visible here.
   */
  private final List<GroupKey> participants;
  private final ImmutableList<ParticipantSet> messages;

  public AccountSnapshot(UserProfile session, ImmutableList<ChatMember> contacts,
      LeveledMode config, ImmutableMap<String, String> labels,
      List<GroupKey> participants, ImmutableList<ParticipantSet> messages) {
    this.session = session;
    this.contacts = contacts;
    this.config = config;
    this.labels = labels;
    this.participants = participants;
    this.messages = messages;
  }

  public Optional<ImmutableList<ChatMember>> getContacts() {
    return Optional.fromNullable(contacts);
  }

  public Optional<ImmutableMap<String, String>> getLabels() {
    return Optional.fromNullable(labels);
  }

  public ImmutableList<ParticipantSet> getMessages() {
    return messages;
  }

  public Optional<UserProfile> getSession() {
    return Optional.fromNullable(session);
  }

  /**
   * No Optional wrapping: a null participants argument is returned as null, and callers must check
   * for it themselves.
   */
  public List<GroupKey> getParticipants() {
    return participants;
  }

  public Optional<LeveledMode> getConfig() {
    return Optional.fromNullable(config);
  }
}
