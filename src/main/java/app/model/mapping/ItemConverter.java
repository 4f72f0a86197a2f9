/*
 * Converts GroupKey items to TimestampedId using their type, timestamp and id. The result is a
 * lazy view, so conversion runs again on every iteration.
 */
package app.model.mapping;

import app.conversation.model.message.TimestampedId;
import app.model.groupkey.GroupKey;

import com.google.common.collect.FluentIterable;

public final class ItemConverter {

   private static TimestampedId toTimestampedId(GroupKey key) {
      return new TimestampedId(key.getType(), key.getTimestamp(), key.getId());
   }

   public static Iterable<TimestampedId> convertAll(Iterable<GroupKey> iterable) {
      return FluentIterable.from(iterable).transform(key -> toTimestampedId(key));
   }

}
