/*
 * Exposes static getters that each fetch the current AppComponent from the SessionHolder singleton
 * and return one of its members. No component is cached here, so every call resolves the session
 * again and sees whichever session the holder returns at that moment. The getter names do not
 * match the component accessors they call; for example, getPrimaryConfig returns getDraftStore.
 * Callers should go by the return type and the delegated accessor, not by the getter's name.
 */
package app.factory;

import app.cache.longs.AltLongCache;
import app.cache.strings2.PrimaryStringSink;
import app.cache.strings2.SecondaryStringSink;
import app.config3.AppComponent;
import app.config3.SessionHolder;
import app.dispatch.BotEventDispatcher;
import app.dispatch.ChatEventDispatcher;
import app.dispatch.ExtendedEventDispatcher;
import app.event.BaseCallback;
import app.model.item.AccountService;
import app.model.item.BaseViewModel;
import app.model.item.ItemController;
import app.model.item.ItemFinder;
import app.model.item.ItemViewModel;
import app.model.item.ProgressTask;
import app.model.item.RequestStateTask;
import app.model2.AbstractDataAccessor;
import group.binding.GroupBinding;

/**
 * Access point to the static dependency graph.
 */
public final class ComponentAccess {
  public static RequestStateTask getPrimaryConfig() {
    return getCoreComponent().getDraftStore();
  }

  public static ProgressTask getMessenger() {
    return getCoreComponent().getConfigStore();
  }

  public static ItemFinder getSessionRepository() {
    return getCoreComponent().getGroupService();
  }

  /**
   * Returns the auth session. getCompiler returns a different component, the error reporter, under
   * the same BaseCallback type, so the two getters are not interchangeable.
   */
  public static BaseCallback getStorage() {
    return getCoreComponent().getAuthSession();
  }

  public static ChatEventDispatcher getPreferences() {
    return getCoreComponent().getPresence();
  }

  public static PrimaryStringSink getCacheSettings() {
    return getCoreComponent().getMessageStore();
  }

  public static GroupBinding getNetworkClient() {
    return getCoreComponent().getAccountManager();
  }

  public static ItemViewModel getScheduler() {
    return getCoreComponent().getStickerCache();
  }

  public static BotEventDispatcher getDatabase() {
    return getCoreComponent().getUserPreferences();
  }

  /**
   * This is the single lookup path used by every public getter, so changing how the component is
   * found here changes all of them at once.
   */
  private static AppComponent getCoreComponent() {
    return SessionHolder.getInstance().getSession();
  }

  public static AccountService getLogger() {
    return getCoreComponent().getTaskRunner();
  }

  public static AltLongCache getJobQueue() {
    return getCoreComponent().getMediaLoader();
  }

  public static BaseCallback getCompiler() {
    return getCoreComponent().getErrorReporter();
  }

  public static ExtendedEventDispatcher getAnalytics() {
    return getCoreComponent().getCallRouter();
  }

  public static SecondaryStringSink getUserStore() {
    return getCoreComponent().getSyncScheduler();
  }

  public static AbstractDataAccessor getEventBus() {
    return getCoreComponent().getContactRepository();
  }

  public static ItemController getFeatureFlags() {
    return getCoreComponent().getLogger();
  }

  public static BaseViewModel getClock() {
    return getCoreComponent().getApiClient();
  }
}
