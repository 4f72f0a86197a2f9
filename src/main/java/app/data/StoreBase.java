/*
 * Serves as the base for stores in this package and fixes their registry to the
 * ConversationComponents singleton; the override is final, so subclasses cannot swap it.
 */
package app.data;

import app.cache.store.model.StoreProvider;
import app.chat.conversation.ConversationComponents;

public abstract class StoreBase extends StoreProvider {

	@Override
	protected final ConversationComponents getRegistryAccessor() {
		return ConversationComponents.getInstance();
	}

}
