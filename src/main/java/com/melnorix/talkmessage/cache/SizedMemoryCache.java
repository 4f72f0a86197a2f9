/*
 * Subclasses BitmapLruCache unchanged, passing the size limit straight to its constructor.
 */
package com.melnorix.talkmessage.cache;

import app.cache.BitmapLruCache;

public final class SizedMemoryCache extends BitmapLruCache {
    public SizedMemoryCache(int sizeLimit) {
        super(sizeLimit);
    }
}
