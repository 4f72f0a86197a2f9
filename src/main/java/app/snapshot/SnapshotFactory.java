/*
 * Eagerly created process-wide singleton. Each createAdapter call wraps a Conversation in a new
 * JoinTimeSync, and the factory keeps no other state.
 */
package app.snapshot;

import app.conversation.model2.Conversation;
import app.snapshot.sync.JoinTimeSync;

public final class SnapshotFactory {
  private static final SnapshotFactory instance = new SnapshotFactory();

  public static SnapshotFactory getInstance() {
    return instance;
  }

  public JoinTimeSync createAdapter(Conversation conversation) {
    return new JoinTimeSync(conversation);
  }
}
