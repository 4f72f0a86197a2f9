/*
 * Binds the long-counter cache to the PrimaryCounterCache singleton, so single-item and bulk
 * operations share that store.
 */
package app.cache.longs;

import app.cache.counter.CounterStoreBase;
import app.cache.counter.PrimaryCounterCache;

public abstract class DefaultLongCache extends BulkLongCache {

   @Override
   protected CounterStoreBase bulkBackend() {
      return this.backend();
   }

   @Override
   protected final PrimaryCounterCache backend() {
      return PrimaryCounterCache.getInstance();
   }

}
