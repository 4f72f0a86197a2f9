/*
 * Handles pushes tagged GRCDB. The config is parsed into a page result. When the result has items,
 * their ids are saved with a time and the batch is applied to change sync; listeners are notified
 * in every case.
 */
package app.push.handler.message;

import app.chat.parser.message.ProfileListParser;
import app.command.dispatch.handler.CommandHandler;
import app.event.dispatch.SocketEventDispatcher;
import app.im.conversation.ExtendedPageResult;
import app.meta.Tag;
import app.settings3.Config;
import app.sync.ChatStore;
import app.sync.state2.ChangeSync;
import app.util.ids.UserIds;
import app.util2.UrlUtils;

import com.google.common.collect.ImmutableList;

@Tag("GRCDB")
public final class GroupHandler extends CommandHandler {

  @Override
  protected void handle(Config config) {
    ExtendedPageResult event = ProfileListParser.parse(config);
    new GroupTask(event).run();
  }

  private final class GroupTask implements Runnable {

    private final ExtendedPageResult event;

    private GroupTask(ExtendedPageResult event) {
      this.event = event;
    }

    @Override
    public void run() {
      // An empty page skips storing and syncing but still reaches the notice below.
      if (!event.getItems().isEmpty()) {
        // Ids are taken from the items via UserIds and copied into an immutable list before they
        // are stored.
        ImmutableList<Long> chatIds = ImmutableList.copyOf(UserIds.toIds(event.getItems()));
        // The stored time is the event timestamp plus the current server time; for example, 300
        // plus 1000 gives 1300.
        ChatStore.getInstance().saveChatIdsWithTime(chatIds, event.getTimestamp() + UrlUtils.currentServerTime());
        ChangeSync.getInstance().applyMessageBatch(event);
      }
      SocketEventDispatcher.getInstance().notifyGroupPageResult(event);
    }
  }
}
