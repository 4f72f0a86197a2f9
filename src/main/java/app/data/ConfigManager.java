/*
 * Supplies one shared SimpleStore wired to the conversation components' announcement DAO, built on
 * the first getInstance call.
 */
package app.data;

import app.cache.dao3.GroupAnnouncementDao;
import app.cache2.SimpleStore;
import app.chat.conversation.ConversationComponents;

public final class ConfigManager extends SimpleStore {

	ConfigManager(GroupAnnouncementDao dao) {
		super(dao);
	}

	public static ConfigManager getInstance() {
		return Holder.instance;
	}

	private static class Holder {

		private static final ConfigManager instance = new ConfigManager(ConversationComponents.getInstance().getDescriptor());

	}

}
