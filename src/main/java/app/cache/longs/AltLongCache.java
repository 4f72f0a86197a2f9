/*
 * Binds the long-counter cache to the SecondaryCounterCache singleton, so single-item and bulk
 * operations share that store.
 */
package app.cache.longs;

import app.cache.counter.CounterStoreBase;
import app.cache.counter.SecondaryCounterCache;

public abstract class AltLongCache extends BulkLongCache {

   @Override
   protected CounterStoreBase bulkBackend() {
      return this.backend();
   }

   @Override
   protected final SecondaryCounterCache backend() {
      return SecondaryCounterCache.getInstance();
   }

}
