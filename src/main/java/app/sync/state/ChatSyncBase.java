/*
 * Extends DualStore so that each of its write overrides first runs the superclass step and then
 * applies the matching change to the subclass's ContactSearchDao from getCache. Searches and
 * contact inserts go straight to that cache. Because the overrides are final, subclasses can
 * change the stores they use but not the order of the steps.
 */
package app.sync.state;

import app.cache.dao.ContactSearchDao;
import app.cache2.DualStore;
import im.chat.event.info.UserInfoEvent;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ChatSyncBase extends DualStore {

    @Override
    public final void updateBoth(long appId, long chatId) {
        super.updateBoth(appId, chatId);
        getCache().removeKey(appId, chatId);
    }

    @Override
    public final void insertBoth(long appId, long chatId, long rowid) {
        super.insertBoth(appId, chatId, rowid);
        getCache().deleteRowid(appId, chatId, rowid);
    }

    @Override
    public final void deleteBoth(long appId, long chatId, long rowid) {
        // After the superclass delete, cached rows up to that rowid are dropped as well, not just
        // that one row.
        super.deleteBoth(appId, chatId, rowid);
        getCache().deleteUpToRowid(appId, chatId, rowid);
    }

    public final Set<Long> queryIds(long appId, long chatId, String uid) {
        return getCache().searchRowids(appId, chatId, uid);
    }

    public final void storeItem(long appId, long chatId, UserInfoEvent item) {
        ContactSearchDao cache = getCache();
        cache.insertContact(appId, chatId, item);
    }

    public final void storeItems(long appId, Map<Long, List<UserInfoEvent>> itemsByKey) {
        ContactSearchDao cache = getCache();
        cache.insertContacts(appId, itemsByKey);
    }

    protected abstract ContactSearchDao getCache();

    public final void updateRange(long appId, long chatId, long fromId, long toId) {
        ContactSearchDao cache = getCache();
        cache.updateRowid(appId, chatId, fromId, toId);
    }
}
