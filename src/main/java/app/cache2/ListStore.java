/*
 * Wraps a tag DAO passed in at construction and forwards an id to drop, load or save its token
 * entries.
 */
package app.cache2;

import app.cache.dao3.TagDao;
import app.model4.TokenInfo;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

public abstract class ListStore {

    private final TagDao remote;

    protected ListStore(TagDao remote) {
        this.remote = remote;
    }

    private TagDao getRemote() {
        return remote;
    }

    public void clearList(long id) {
        getRemote().dropTable(id);
    }

    public ImmutableList<TokenInfo> listEntries(long id) {
        return getRemote().loadTags(id);
    }

    public void setEntries(long id, Collection<TokenInfo> tagSet) {
        // Saves the whole collection through the DAO's saveTags in a single call.
        getRemote().saveTags(id, tagSet);
    }
}
