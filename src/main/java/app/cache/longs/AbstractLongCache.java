/*
 * Exposes long counters keyed by long item ids, forwarding every call to the CounterCacheBase from
 * backend() together with getDuration(), so subclasses only choose the store. All public
 * operations are final one-line forwards, and merge is the only conditional one.
 */
package app.cache.longs;

import app.cache.base2.LoggerSupport;
import app.cache.counter.CounterCacheBase;
import app.factory.ComponentAccess;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Set;

public abstract class AbstractLongCache extends LoggerSupport {

   public final void evict(long key) {
      this.backend().deleteCounter(getDuration(), key);
   }

   public final ImmutableMap<Long, Long> getAll(Set<Long> set) {
      return this.backend().getCounters(getDuration(), set);
   }

   public final long get(long itemId) {
      return this.backend().getCounter(getDuration(), itemId);
   }

   public final Map<Long, Long> getAllAsMap(Set<Long> set) {
      return this.backend().loadCounters(getDuration(), set);
   }

   public final ImmutableMap<Long, Long> getAllImmutable(Set<Long> set) {
      return this.backend().readCounters(getDuration(), set);
   }

   protected final void putValue(long itemId, long value) {
      this.backend().raiseCounter(getDuration(), itemId, value);
   }

   public final void putAllImmutable(ImmutableMap<Long, Long> immutableMap) {
      this.backend().mergeCounters(getDuration(), immutableMap);
   }

   public final void put(long itemId, long value) {
      this.backend().setCounter(getDuration(), itemId, value);
   }

   public final void putAllMap(Map<Long, Long> map) {
      this.backend().setCounters(getDuration(), map);
   }

   public final void updateLimit(long itemId, long maxValue) {
      this.backend().updateCounterLimit(getDuration(), itemId, maxValue);
   }

   public final void incrementAll(Map<Long, Long> map) {
      this.backend().advanceCounters(getDuration(), map);
   }

   /**
    * decrement and decrementAll both go to the secondary-counter methods of the same backend, not
    * to the primary counters.
    */
   public final void decrement(long itemId, long value) {
      this.backend().raiseSecondaryCounter(getDuration(), itemId, value);
   }

   public final void decrementAll(ImmutableMap<Long, Long> immutableMap) {
      this.backend().mergeSecondaryCounters(getDuration(), immutableMap);
   }

   /**
    * Writes only once ComponentAccess.getPrimaryConfig().isFinished() returns true; before that
    * the value is dropped without error and not kept for later.
    */
   public final void merge(long itemId, long value) {
      if (ComponentAccess.getPrimaryConfig().isFinished()) {
         this.backend().advanceCounter(getDuration(), itemId, value);
      }

   }

   /**
    * Called afresh for each operation, so the store is looked up on every call rather than held in
    * a field.
    */
   protected abstract CounterCacheBase backend();

}
