/*
 * Package-private base that adds an id, a tag and a signature to the sortable conversation.
 * Ordering still comes only from the join time handled by SortedConversation.
 */
package app.conversation.model2;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

abstract class ConversationItem extends SortedConversation {
  private final String id;
  private final String tag;
  private final String signature;

  ConversationItem(long lastUpdate, String id, String tag, String signature, long joinTime) {
    super(lastUpdate, joinTime);
    this.id = id;
    this.tag = tag;
    this.signature = signature;
  }

  public Optional<String> getTag() {
    // An empty tag and a null tag both come back as absent, so callers never see an empty string
    // here.
    return Optional.fromNullable(Strings.emptyToNull(tag));
  }

  public String getSignature() {
    return signature;
  }

  public String getId() {
    return id;
  }
}
