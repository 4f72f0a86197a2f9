/*
 * Turns GroupTag items into MemberPreferences, passing tagId, color, title and reverse in that
 * order, and collects them into an ImmutableList.
 */
package app.convert;

import app.model.group.GroupTag;
import group.roster.MemberPreferences;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

public final class ItemListConverter {

   public static ImmutableList<MemberPreferences> convertAll(Iterable<GroupTag> iterable) {
      // The list is built at once; a null tag throws NullPointerException.
      return FluentIterable.from(iterable).transform(tag -> convertItem(tag)).toList();
   }

   private static MemberPreferences convertItem(GroupTag tag) {
      return new MemberPreferences(tag.getTagId(), tag.getColor(), tag.getTitle(), tag.getReverse());
   }

}
