package app.cache.longs;

import app.cache.base2.LoggerSupport;
import app.cache.counter.CounterCacheBase;
import app.factory.ComponentAccess;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Set;

/**
 * Every call forwards to backend() and passes getDuration() first, so the subclass's choice of
 * backend decides which store all these operations reach.
 */
public abstract class AbstractLongCache extends LoggerSupport {

   public final void evict(long key) {
      this.backend().deleteCounter(getDuration(), key);
   }

   public final ImmutableMap<Long, Long> getAll(Set<Long> set) {
      return this.backend().getCounters(getDuration(), set);
   }

   public final long get(long j) {
      return this.backend().getCounter(getDuration(), j);
   }

   public final Map<Long, Long> getAllAsMap(Set<Long> set) {
      return this.backend().loadCounters(getDuration(), set);
   }

   public final ImmutableMap<Long, Long> getAllImmutable(Set<Long> set) {
      return this.backend().readCounters(getDuration(), set);
   }

   protected final void putValue(long j, long j2) {
      this.backend().raiseCounter(getDuration(), j, j2);
   }

   public final void putAllImmutable(ImmutableMap<Long, Long> immutableMap) {
      this.backend().mergeCounters(getDuration(), immutableMap);
   }

   public final void put(long j, long j2) {
      this.backend().setCounter(getDuration(), j, j2);
   }

   public final void putAllMap(Map<Long, Long> map) {
      this.backend().setCounters(getDuration(), map);
   }

   public final void updateLimit(long j, long j2) {
      this.backend().updateCounterLimit(getDuration(), j, j2);
   }

   public final void incrementAll(Map<Long, Long> map) {
      this.backend().advanceCounters(getDuration(), map);
   }

   public final void decrement(long j, long j2) {
      this.backend().raiseSecondaryCounter(getDuration(), j, j2);
   }

   public final void decrementAll(ImmutableMap<Long, Long> immutableMap) {
      this.backend().mergeSecondaryCounters(getDuration(), immutableMap);
   }

   /**
    * Writes only while the primary config reports enabled; otherwise the call is dropped without
    * any error.
    */
   public final void merge(long j, long j2) {
      if (ComponentAccess.getPrimaryConfig().isFinished()) {
         this.backend().advanceCounter(getDuration(), j, j2);
      }

   }

   /**
    * Looked up again on every call, not stored, so it can return a shared instance.
    */
   protected abstract CounterCacheBase backend();

}
