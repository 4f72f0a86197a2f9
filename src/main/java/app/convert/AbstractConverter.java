/*
 * Converts conversation GroupMembers to group GroupMembers: subclasses define convert for one
 * item, and the helpers apply it across collections and map values.
 */
package app.convert;

import app.model.conversation.GroupMember;

import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

public abstract class AbstractConverter {

   protected AbstractConverter() {
   }

   public Collection<app.model.group.GroupMember> convertAll(Collection<GroupMember> collection) {
      // Both helpers return lazy Guava views, so convert runs again on every access and later
      // changes to the source show through.
      return Collections2.transform(collection, this::convert);
   }

   public Map<Long, Collection<app.model.group.GroupMember>> convertMap(Map<Long, Collection<GroupMember>> map) {
      return Maps.transformEntries(map, (key, collection) -> convertAll(collection));
   }

   public abstract app.model.group.GroupMember convert(GroupMember member);

}
