/*
 * Acquires the group through PageFacade on creation, and again when the current user's status
 * switches to online while not active; destroy releases it. Each of these steps runs only when the
 * session is ready, meaning joined. The status listener is registered in the constructor and
 * removed in destroy.
 */
package app.chat.presenter.session;

import app.base.util.BasePresenter;
import app.callback.listener.ServerListenerAdapter;
import app.event.dispatch.SocketEventDispatcher;
import app.facade.PageFacade;
import app.listener.load.LoadMarker;
import app.model.attempt.Attempt;
import app.state.SettingsStore;

/**
 * Handles group connection and disconnection.
 */
public class GroupStatusPresenter extends BasePresenter<LoadMarker> {
  private ServerListenerAdapter listener;

  private long groupId;
  protected GroupSession session;

  public GroupStatusPresenter(LoadMarker view, GroupSession session) {
    super(view);
    this.groupId = session.getGroupId();
    this.listener = new StatusListener();
    this.session = session;

    SocketEventDispatcher.getInstance().addListener(listener);
  }

  @Override
  public void onCreate() {
    if (session.isReady()) {
      PageFacade.getInstance().acquire(groupId);
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    SocketEventDispatcher.getInstance().removeListener(listener);
    listener = null;
    // Release depends on readiness at the moment destroy runs.
    if (session.isReady()) {
      PageFacade.getInstance().release(groupId);
    }
  }

  protected void handleSwitchStatus(Attempt switchStatus) {
    // Handles only events whose getDuration equals the current user id; all others are ignored.
    if (switchStatus.getDuration() != SettingsStore.getInstance().getUserId()) {
      return;
    }

    switch (switchStatus.getState()) {
      case SWITCH_TO_ONLINE:
        // Acquires only when the inherited active field is false and the session is joined; every
        // other state falls to the default branch and does nothing.
        if (!active) {
          if (session.isReady()) {
            PageFacade.getInstance().acquire(groupId);
          }
        }
        break;
      default:
        break;
    }
  }

  class StatusListener extends ServerListenerAdapter {
    @Override
    public void onSwitchStatus(Attempt status) {
      handleSwitchStatus(status);
    }
  }
}
