/*
 * Adds bulk read and write operations to the long-counter cache, sent to the store from
 * bulkBackend(), while inherited methods keep using backend(); both receive getDuration().
 */
package app.cache.longs;

import app.cache.counter.CounterStoreBase;

import com.google.common.collect.ImmutableMap;

import java.util.Set;

public abstract class BulkLongCache extends AbstractLongCache {

   public final ImmutableMap<Long, Long> getAllBulk(Set<Long> set) {
      return this.bulkBackend().readAllCounters(getDuration(), set);
   }

   public final void putBulk(long itemId, long value) {
      this.bulkBackend().writeCounter(getDuration(), itemId, value);
   }

   public final void putAllBulk(ImmutableMap<Long, Long> immutableMap) {
      this.bulkBackend().writeCounters(getDuration(), immutableMap);
   }

   /**
    * AltLongCache and DefaultLongCache both return their backend() here, so for them both paths
    * reach one store.
    */
   protected abstract CounterStoreBase bulkBackend();

}
