/*
 * Declares the accessors of the application's component graph: each method hands back one shared
 * collaborator, such as event dispatchers, string sinks, a long cache, view models and tasks. It
 * extends ComponentProvider. SessionHolder.setSession registers an implementation with AppConfig
 * as that provider, so callers reach these objects through the holder.
 */
package app.config3;

import app.cache.longs.AltLongCache;
import app.cache.strings2.PrimaryStringSink;
import app.cache.strings2.SecondaryStringSink;
import app.config4.ComponentProvider;
import app.dispatch.BotEventDispatcher;
import app.dispatch.ChatEventDispatcher;
import app.dispatch.DeviceEventDispatcher;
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

public interface AppComponent extends ComponentProvider {

    AbstractDataAccessor getContactRepository();

    GroupBinding getAccountManager();

    BaseViewModel getApiClient();

    BotEventDispatcher getUserPreferences();

    ItemViewModel getStickerCache();

    DeviceEventDispatcher getNotificationHub();

    PrimaryStringSink getMessageStore();

    /**
     * getAuthSession and getErrorReporter both return BaseCallback, so callers choose the instance
     * by which accessor they call, not by its type.
     */
    BaseCallback getAuthSession();

    SecondaryStringSink getSyncScheduler();

    AltLongCache getMediaLoader();

    ItemController getLogger();

    ProgressTask getConfigStore();

    ItemFinder getGroupService();

    BaseCallback getErrorReporter();

    AccountService getTaskRunner();

    ChatEventDispatcher getPresence();

    ExtendedEventDispatcher getCallRouter();

    RequestStateTask getDraftStore();
}
