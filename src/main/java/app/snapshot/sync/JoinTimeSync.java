/*
 * Copies a Conversation's join time onto a GroupMember. It writes only when the two differ and
 * reports whether it did.
 */
package app.snapshot.sync;

import app.conversation.model2.Conversation;
import app.model.group.GroupMember;

public final class JoinTimeSync {
  private final Conversation source;

  public JoinTimeSync(Conversation source) {
    this.source = source;
  }

  public boolean syncJoinTime(GroupMember member) {
    boolean changed = false;
    if (member.getJoinTime() != source.getJoinTime()) {
      member.setJoinTime(source.getJoinTime());
      changed = true;
    }
    // False means the member already had the conversation's join time and was left untouched.
    return changed;
  }
}
