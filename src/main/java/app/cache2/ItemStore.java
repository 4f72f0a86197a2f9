/*
 * Thin wrapper over a group tag DAO given at construction; each method passes an id, and the tags
 * where needed, to a single DAO call.
 */
package app.cache2;

import app.cache.dao3.GroupTagDao;
import app.model.group.GroupTag;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

public abstract class ItemStore {

    private final GroupTagDao remote;

    protected ItemStore(GroupTagDao remote) {
        this.remote = remote;
    }

    private GroupTagDao getRemote() {
        return remote;
    }

    public void removeItem(long id) {
        // Drops the whole table for this id.
        getRemote().dropTable(id);
    }

    public ImmutableList<GroupTag> listItems(long id) {
        return getRemote().queryAll(id);
    }

    public void setItems(long id, Collection<GroupTag> items) {
        getRemote().insertOrReplace(id, items);
    }
}
