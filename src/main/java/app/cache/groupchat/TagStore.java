/*
 * Interface for string tags kept per room and item: setting and removing tags, looking up tag and
 * owner ids, listing tags up to a maximum, and adding tag ids.
 */
package app.cache.groupchat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;

public interface TagStore {

    void setTags(long roomId, long itemId, ImmutableSet<String> tags);

    Optional<Long> findTagId(long itemId, long tagId);

    Optional<Long> findOwnerId(long roomId, long tagId);

    void removeTag(long roomId, long itemId);

    ImmutableSet<String> listTags(long itemId, long tagId, long max);

    void addTagIds(long recipientId, long groupId, Collection<Long> ids);
}
