/*
 * Conversation item for GENERAL users. It adds an optional title and an optional CountdownInfo
 * participant on top of the shared id, tag and signature fields.
 */
package app.conversation.model2;

import app.geo.CountdownInfo;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

/** Conversation Entity type for general user. */
public final class GeneralConversation extends ConversationItem {
  private final String title;
  private final CountdownInfo participant;

  public GeneralConversation(long lastUpdate, String id, String tag, String signature, long joinTime,
      String title, CountdownInfo participant) {
    super(lastUpdate, id, tag, signature, joinTime);
    this.title = title;
    this.participant = participant;
  }

  @Override public User.UserType getStatus() {
    return User.UserType.GENERAL;
  }

  public Optional<String> getTitle() {
    // Empty and null titles are both reported as absent, the same rule used for the tag.
    return Optional.fromNullable(Strings.emptyToNull(title));
  }

  public Optional<CountdownInfo> getParticipant() {
    // Only null maps to absent here, and the value is not otherwise checked.
    return Optional.fromNullable(participant);
  }
}
