/*
 * Singleton status cache that runs the StatusCacheBase operations against SpanIdRangeStore instead
 * of the default id store.
 */
package app.status.cache;

import app.cache.ids.IdRangeStore;
import app.cache.ids.SpanIdRangeStore;

public final
class NotificationStatusCache
    extends StatusCacheBase {

  public static
  NotificationStatusCache getInstance() {
    return SingletonHolder.instance;
  }

  private static
  class SingletonHolder {

    private static final
    NotificationStatusCache instance =
        new NotificationStatusCache();

  }

  @Override
  IdRangeStore getStore() {
    // Choosing this span store is the only thing that separates it from the chat status cache.
    return SpanIdRangeStore.getInstance();
  }

  private NotificationStatusCache() {}

}
