/*
 * Relays bot socket events to a ChatListener view. onCreate registers a private BotEventListener
 * with the shared SocketEventDispatcher, and destroy removes that same instance, so events reach
 * the view only between those two calls. showMessage passes a chat id on to ConversationStore.
 */
package app.chat.presenter;

import app.base.util.BasePresenter;
import app.cloud.model.NamedEntity;
import app.callback.listener.ServerListenerAdapter;
import app.event.dispatch.SocketEventDispatcher;
import app.facade.ConversationStore;
import app.im.conversation.ConversationResult;
import app.listener.ChatListener;

public class BotPresenter extends BasePresenter<ChatListener> {
  private BotEventListener listener;

  public BotPresenter(ChatListener view) {
    super(view);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The listener is created here rather than in the constructor, so registration follows the
    // presenter lifecycle; destroy unregisters this exact object.
    listener = new BotEventListener();
    SocketEventDispatcher.getInstance().addListener(listener);
  }

  @Override
  public void destroy() {
    super.destroy();
    SocketEventDispatcher.getInstance().removeListener(listener);
    listener = null;
  }

  public void showMessage(String chatId) {
    ConversationStore.getInstance().submitTitle(chatId);
  }

  private class BotEventListener extends ServerListenerAdapter {
    @Override
    public void onFindBot(ConversationResult result) {
      // Only the result's data payload reaches the view, through onNotice.
      getView().onNotice(result.getData());
    }

    @Override
    public void onInlineBotQuery(NamedEntity message) {
      getView().onInlineBotQuery(message);
    }
  }
}
