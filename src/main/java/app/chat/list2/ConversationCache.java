package app.chat.list2;

import app.cache2.EntityCache;
import app.data.ConversationNameCache;
import app.data.ValueRepository;
import app.data.entity.EntityResolver;
import app.factory.ComponentAccess;
import app.model.item.ItemViewModel;
import app.order.model.ItemList;
import app.order.model.OrderDetail;
import app.order.model.OrderEditor;
import app.order.model.OrderState;
import app.settings5.ConfigHolder;
import app.state.SettingsStore;

import c.h.b.l.contact.ContactEntry;
import c.h.b.l.contact.ContactEntryData;

import com.google.common.base.Optional;

/**
 * The users of the signed-in account's conversations, resolved through the stored entities
 * (ValueRepository); a user's name within a group comes from the group's display names.
 */
public final class ConversationCache extends EntityResolver {

    public static ConversationCache getInstance() {
        return Holder.INSTANCE;
    }

    private ConversationCache() {
    }

    @Override
    protected Optional<String> findName(long senderId, long chatId) {
        return ConversationNameCache.getInstance().findName(chatId, senderId);
    }

    @Override
    protected ConfigHolder getConfig() {
        return SettingsStore.getConfig();
    }

    @Override
    protected ItemList defaultBotEntry(long id) {
        return new OrderDetail(id);
    }

    @Override
    protected OrderState defaultGeneralEntry(long id) {
        return new ContactEntry(id);
    }

    @Override
    protected OrderEditor defaultOfficialEntry(long id) {
        return new ContactEntryData(id);
    }

    @Override
    public ItemViewModel getSession() {
        return ComponentAccess.getScheduler();
    }

    @Override
    protected EntityCache getEntityStore() {
        return ValueRepository.getInstance();
    }

    private static class Holder {
        private static final ConversationCache INSTANCE = new ConversationCache();
    }
}
