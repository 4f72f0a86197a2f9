/*
 * Copies GroupTag items into new GroupTags with the same tagId, color, title and reverse, returned
 * eagerly as an immutable list.
 */
package app.model.mapping;

import app.model.group.GroupTag;

import com.google.common.collect.FluentIterable;

import java.util.Collection;

public final class ItemCopier {

   private static GroupTag copyItem(GroupTag tag) {
      return new GroupTag(tag.getTagId(), tag.getColor(), tag.getTitle(), tag.getReverse());
   }

   public static Collection<GroupTag> copyAll(Iterable<GroupTag> iterable) {
      return FluentIterable.from(iterable).transform(tag -> copyItem(tag)).toList();
   }

}
