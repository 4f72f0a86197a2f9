package app.cache.multimap;

import app.cache.base2.LoggerSupport;
import app.cache.model3.LongStringPair;
import app.cache2.DualStore;

import com.google.common.collect.Multimap;

import java.util.Set;

/**
 * Every call forwards to the DualStore from backend(), with getDuration() as the first argument.
 */
public abstract class AbstractMultimapCache extends LoggerSupport {

   public final void remove(long j) {
      this.backend().updateBoth(getDuration(), j);
   }

   public final void add(long j, long j2) {
      this.backend().insertBoth(getDuration(), j, j2);
   }

   public final void replaceMembers(long j, Set<Long> set) {
      this.backend().replaceMembers(getDuration(), j, set);
   }

   public final void removeEntry(long j, long j2) {
      this.backend().deleteBoth(getDuration(), j, j2);
   }

   public final Set<Long> getEntries(long j, String str) {
      return this.backend().findKeys(getDuration(), j, str);
   }

   /**
    * Pairs with an empty value are skipped and nothing is written for them. A null pair or null
    * value throws before any write.
    */
   protected final void putIfNotEmpty(long j, LongStringPair longStringPair) {
      if (!longStringPair.getValue().isEmpty()) {
         this.backend().addEntry(getDuration(), j, longStringPair);
      }

   }

   public final void putAll(Multimap<Long, LongStringPair> multimap) {
      this.backend().addEntries(getDuration(), multimap);
   }

   public final void replace(long j, long j2, long j3) {
      this.backend().addSecondary(getDuration(), j, j2, j3);
   }

   protected abstract DualStore backend();

}
