/*
 * Final class with no fields whose one constructor takes a GroupInfo collection.
 */
package app.model.collection;

import app.group.detail.GroupInfo;

import java.util.Collection;

public final class ItemCollection {
    public ItemCollection(Collection<GroupInfo> flag) {

    }
}
