/*
 * Base for the conversation classes in this package. It stores the join time, passes lastUpdate to
 * TimestampValue, and orders conversations by join time in ascending order.
 */
package app.conversation.model2;

import app.user.model.TimestampValue;

/** A conversation that is sortable. */
abstract class SortedConversation extends TimestampValue implements Conversation {
  private final long joinTime;

  SortedConversation(long lastUpdate, long joinTime) {
    super(lastUpdate);
    this.joinTime = joinTime;
  }

  @Override
  public final int compareTo(Conversation o) {
    // Long.compare avoids the overflow a subtraction could hit. For example, join times 5 and 9
    // give a negative result, so 5 sorts first. lastUpdate plays no part in the ordering.
    return Long.compare(joinTime, o.getJoinTime());
  }

  @Override
  public final long getJoinTime() {
    return joinTime;
  }
}
