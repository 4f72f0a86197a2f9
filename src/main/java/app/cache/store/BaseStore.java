/*
 * Gives IdSetCache subclasses one shared way to reach the ConversationComponents singleton, from
 * which each subclass picks its own backing table.
 */
package app.cache.store;

import app.cache.memory.IdSetCache;
import app.chat.conversation.ConversationComponents;

public abstract class BaseStore extends IdSetCache {

    ////////////////////////////////////////////////////////////////////////
    //  Database

    protected ConversationComponents getDatabase() {
        return ConversationComponents.getInstance();
    }
}
