/*
 * Maintains associations between ids and row ids in a DualStore chosen by subclasses, passing
 * getDuration() on every call. Each public method is a one-line forward, and putIfNotEmpty is the
 * only guard.
 */
package app.cache.multimap;

import app.cache.base2.LoggerSupport;
import app.cache.model3.LongStringPair;
import app.cache2.DualStore;

import com.google.common.collect.Multimap;

import java.util.Set;

public abstract class AbstractMultimapCache extends LoggerSupport {

   public final void remove(long id) {
      this.backend().updateBoth(getDuration(), id);
   }

   public final void add(long id, long rowId) {
      this.backend().insertBoth(getDuration(), id, rowId);
   }

   public final void replaceMembers(long id, Set<Long> rowIds) {
      this.backend().replaceMembers(getDuration(), id, rowIds);
   }

   public final void removeEntry(long id, long rowId) {
      this.backend().deleteBoth(getDuration(), id, rowId);
   }

   /**
    * The query string goes unchanged to findKeys, which does the matching.
    */
   public final Set<Long> getEntries(long id, String query) {
      return this.backend().findKeys(getDuration(), id, query);
   }

   protected final void putIfNotEmpty(long id, LongStringPair longStringPair) {
      // Skips pairs whose value is empty, so blank entries are never stored; a null pair or null
      // value throws NullPointerException here.
      if (!longStringPair.getValue().isEmpty()) {
         this.backend().addEntry(getDuration(), id, longStringPair);
      }

   }

   public final void putAll(Multimap<Long, LongStringPair> multimap) {
      this.backend().addEntries(getDuration(), multimap);
   }

   public final void replace(long id, long first, long second) {
      this.backend().addSecondary(getDuration(), id, first, second);
   }

   protected abstract DualStore backend();

}
