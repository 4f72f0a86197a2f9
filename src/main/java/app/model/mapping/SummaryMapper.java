/*
 * Maps TypedRecord items to BlacklistEntry, keeping only id and timestamp, and gathers them
 * eagerly into an ImmutableList.
 */
package app.model.mapping;

import app.event2.TypedRecord;
import app.model.member.BlacklistEntry;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

public final class SummaryMapper {

   private static BlacklistEntry toEntry(TypedRecord record) {
      return new BlacklistEntry(record.getId(), record.getTimestamp());
   }

   public static ImmutableList<BlacklistEntry> toEntries(Iterable<TypedRecord> iterable) {
      // An empty input yields an empty list; a null record throws NullPointerException.
      return FluentIterable.from(iterable).transform(typedRecord -> toEntry(typedRecord)).toList();
   }

}
