/*
 * Root of the store classes; subclasses supply the message cache.
 */
package app.cache.store2;

import app.conversation.cache.BaseMessageCache;

public abstract class StoreAccess {
    protected abstract BaseMessageCache getStore();
}
