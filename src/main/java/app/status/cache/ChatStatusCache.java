/*
 * Singleton status cache that uses DefaultIdRangeStore for all the operations defined in
 * StatusCacheBase.
 */
package app.status.cache;

import app.cache.ids.DefaultIdRangeStore;
import app.cache.ids.IdRangeStore;

public final
class ChatStatusCache extends StatusCacheBase {

  public static
  ChatStatusCache getInstance() {
    return SingletonHolder.instance;
  }

  private static
  class SingletonHolder {

    private static final
    ChatStatusCache instance =
        new ChatStatusCache();

  }

  @Override
  IdRangeStore getStore() {
    // The only override; the save, read and delete logic comes from the base class.
    return DefaultIdRangeStore.getInstance();
  }

  private
  ChatStatusCache() {}

}
