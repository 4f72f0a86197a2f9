/*
 * Base for keyed string stores; subclasses supply a StoreBridgeBase bridge and a ChatType.
 */
package app.cache.strings2;

import app.cache.base2.LoggerSupport;
import app.cache.bridge.StoreBridgeBase;
import app.chat.type.ChatType;

public abstract class AbstractKeyedStore extends LoggerSupport {

   protected abstract StoreBridgeBase getPrimaryBackend();

   protected abstract ChatType getStoreBackend();

}
