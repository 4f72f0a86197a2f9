/*
 * Singleton whose one operation, reset, asks the EventDispatcher singleton to send an event; it
 * keeps no state of its own.
 */
package app.facade;

import app.sync.EventDispatcher;

public class SyncFacade {

  public static SyncFacade getInstance() {
    return Holder.instance;
  }

  private EventDispatcher getStore() {
    return EventDispatcher.getInstance();
  }

  private SyncFacade() {}

  public void reset() {
    getStore().sendEvent();
  }

  private static class Holder {

    private static final SyncFacade instance = new SyncFacade();
  }
}
