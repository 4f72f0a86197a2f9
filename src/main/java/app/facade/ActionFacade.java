/*
 * Forwards three request builds straight to the DetailLoader singleton, fetched again on each
 * call, and returns the Cancelable that DetailLoader produces; the facade keeps no state.
 */
package app.facade;

import app.ads.TaskDetail;
import app.net.dto.Notice;
import app.sync.DetailLoader;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

public final class ActionFacade {

  public static ActionFacade getInstance() {
    return Holder.instance;
  }

  private ActionFacade() {}

  public Cancelable createRequest(Notice n, UploadCallback u) { return DetailLoader.getInstance().createLoadRequest(n, u); }

  public Cancelable createWithSpec(UploadCallback u, TaskDetail d) { return DetailLoader.getInstance().buildTaskRequest(u, d); }

  public Cancelable createDefault() { return DetailLoader.getInstance().buildLoadRequest(); }

  private static class Holder {

    private static final ActionFacade instance = new ActionFacade();
  }
}
