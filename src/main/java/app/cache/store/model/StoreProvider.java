package app.cache.store.model;

import app.cache.store.error.base.RegistryAccessor;
import app.chat.conversation.ConversationComponents;

/**
 * A store that finds its tables through a registry accessor: the app's ConversationComponents
 * unless a subclass names another.
 */
public abstract class StoreProvider {

    protected RegistryAccessor getRegistryAccessor() {
        return ConversationComponents.getInstance();
    }
}
