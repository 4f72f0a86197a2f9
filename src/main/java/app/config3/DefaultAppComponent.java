package app.config3;

import app.cache.longs.AltLongCache;
import app.cache.store.error.base.RegistryAccessor;
import app.cache.store.ChatStore;
import app.cache.store.MessageStore;
import app.cache.store.model.ErrorReportStore;
import app.cache.store.model.StoreProvider;
import app.cache.store2.Callback2;
import app.cache.store3.RecordCache;
import app.cache.strings2.PrimaryStringSink;
import app.cache.strings2.SecondaryStringSink;
import app.chat.GroupConversation;
import app.chat.PrivateConversation;
import app.chat.conversation.ConversationComponents;
import app.chat.group.GroupChatManager;
import app.chat.group.PrivateChatManager;
import app.chat.type.ChatType;
import app.data.TagStore;
import app.dispatch.BotEventDispatcher;
import app.dispatch.ChatEventDispatcher;
import app.dispatch.DeviceEventDispatcher;
import app.dispatch.ExtendedEventDispatcher;
import app.dispatch2.SessionEventDispatcher;
import app.dispatch2.SocketEventDispatcher;
import app.event.BaseCallback;
import app.event.dispatch.ConnectionEventDispatcher;
import app.event.dispatch.EventDispatcher;
import app.event.dispatch.PacketListenerHub;
import app.model.item.AccountService;
import app.model.item.BaseViewModel;
import app.model.item.ItemController;
import app.model.item.ItemFinder;
import app.model.item.ItemViewModel;
import app.model.item.ProgressTask;
import app.model.item.RequestStateTask;
import app.model2.AbstractDataAccessor;
import app.session.listener.ActionEventHub;
import app.session2.AbstractAccountCache;
import app.session2.AccountCache;
import app.settings.AppConfig;
import app.state.SettingsStore;
import app.sync.ContentStore;
import app.sync.RequestController;
import app.sync.SyncHelper;
import app.transfer.model.HostSelector;
import group.binding.GroupBinding;

/**
 * The app's component: one instance of each part, made when the app starts (AppBootstrap) and
 * read through AppConfig and the session holder. Each getter gives the app's single instance of
 * its type. getStoreProvider, which nothing reads, gives null. The messenger (getConfigStore) keeps
 * an account's received sequence in the record cache and reloads a conversation row on a result;
 * the callbacks told of a message the user removed (getAuthSession: group, getErrorReporter:
 * private) reload that chat's conversation row the same way.
 */
public final class DefaultAppComponent implements AppComponent {
    private final TagStore accountStore = new TagStore();
    private final AbstractAccountCache accountCache = new AccountCache(accountStore);

    @Override
    public AbstractAccountCache getAccountCache() {
        return accountCache;
    }

    @Override
    public SettingsStore getConfigHolder() {
        return SettingsStore.getInstance();
    }

    @Override
    public RecordCache getRecordCache() {
        return app.sync.SettingsStore.getInstance();
    }

    @Override
    public SocketEventDispatcher getSocketDispatcher() {
        return app.event.dispatch.SocketEventDispatcher.getInstance();
    }

    @Override
    public ItemController getLogger() {
        return ContentStore.getInstance();
    }

    @Override
    public ErrorReportStore getErrorReportStore() {
        return accountStore;
    }

    @Override
    public HostSelector getHostSelector() {
        return AppConfig.getInstance();
    }

    @Override
    public SessionEventDispatcher getSessionDispatcher() {
        return ConnectionEventDispatcher.getInstance();
    }

    @Override
    public StoreProvider getStoreProvider() {
        return null;
    }

    @Override
    public RegistryAccessor getRegistryAccessor() {
        return ConversationComponents.getInstance();
    }

    @Override
    public AbstractDataAccessor getContactRepository() {
        return ConversationComponents.getInstance();
    }

    @Override
    public GroupBinding getAccountManager() {
        return SettingsStore.getInstance();
    }

    @Override
    public BaseViewModel getApiClient() {
        return app.sync.SettingsStore.getInstance();
    }

    @Override
    public BotEventDispatcher getUserPreferences() {
        return app.event.dispatch.SocketEventDispatcher.getInstance();
    }

    @Override
    public ItemViewModel getStickerCache() {
        return SyncHelper.getInstance();
    }

    @Override
    public DeviceEventDispatcher getNotificationHub() {
        return PacketListenerHub.getInstance();
    }

    @Override
    public PrimaryStringSink getMessageStore() {
        return GroupConversation.getInstance();
    }

    @Override
    public BaseCallback getAuthSession() {
        return groupRemoval;
    }

    private final BaseCallback groupRemoval = new BaseCallback() {
        @Override
        public void onUpdate(long groupId, String uuid) {
            messenger.handleResult(ChatType.GROUP_CHAT, groupId);
        }
    };

    @Override
    public SecondaryStringSink getSyncScheduler() {
        return PrivateConversation.getInstance();
    }

    @Override
    public AltLongCache getMediaLoader() {
        return ActionEventHub.getInstance();
    }

    @Override
    public ProgressTask getConfigStore() {
        return messenger;
    }

    private final ProgressTask messenger = new ProgressTask() {
        @Override
        protected Callback2 getProgressHandler() {
            return (accountId, sequence) -> getRecordCache().putLong(accountId, sequence);
        }

        @Override
        public void handleResult(ChatType chatType, long chatId) {
            if (ChatType.GROUP_CHAT == chatType) {
                MessageStore.getInstance().deleteEntry(chatId);
            } else {
                ChatStore.getInstance().deleteEntry(chatId);
            }
        }
    };

    @Override
    public ItemFinder getGroupService() {
        return GroupChatManager.getInstance();
    }

    @Override
    public BaseCallback getErrorReporter() {
        return privateRemoval;
    }

    private final BaseCallback privateRemoval = new BaseCallback() {
        @Override
        public void onUpdate(long peerId, String uuid) {
            messenger.handleResult(ChatType.PRIVATE_CHAT, peerId);
        }
    };

    @Override
    public AccountService getTaskRunner() {
        return PrivateChatManager.getInstance();
    }

    @Override
    public ChatEventDispatcher getPresence() {
        return app.event.dispatch.ChatEventDispatcher.getInstance();
    }

    @Override
    public ExtendedEventDispatcher getCallRouter() {
        return EventDispatcher.getInstance();
    }

    @Override
    public RequestStateTask getDraftStore() {
        return RequestController.getInstance();
    }
}
