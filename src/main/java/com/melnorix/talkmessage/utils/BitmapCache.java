/*
 * Keeps one lazily created instance with three separate stores: an in-memory map of weakly held
 * bitmaps, a static slot for one shared bitmap, and lookups in the disk cache exposed by
 * MelnoRixGlideModule. Disk lookups go through buildCacheKey, so an entry is found only if it was
 * stored under a key built from the same string and the empty signature.
 */
package com.melnorix.talkmessage.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.signature.EmptySignature;

import app.log.AsyncLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class BitmapCache {

    private static BitmapCache instance;

    private static Bitmap sharedBitmap;

    /**
     * Values are weak references, so an entry's bitmap can be collected while its key stays in the
     * map.
     */
    private Map<String, WeakReference<Bitmap>> cache = new HashMap<String, WeakReference<Bitmap>>();

    private BitmapCache() {}

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private CacheKeyPair buildCacheKey(String key) {
        // Both disk lookups build the key this way, pairing the given key with EmptySignature.obtain(), so they
        // agree on what counts as a hit.
        return new CacheKeyPair(key, EmptySignature.obtain());
    }

    public static void setSharedBitmap(Bitmap bitmap) {
        sharedBitmap = bitmap;
    }

    public void clearSharedBitmap() {
        if (sharedBitmap != null) {
            // The reference is dropped whether or not the bitmap was recycled.
            sharedBitmap = null;
        }
    }

    /**
     * Returns null both when the key was never put and when its bitmap has been collected; the
     * stale entry is not removed.
     */
    public Bitmap getCachedBitmap(String key) {
        if (cache.containsKey(key)) {
            WeakReference<Bitmap> weakReference = cache.get(key);
            if(weakReference.get() != null){
                return weakReference.get();
            }
        }
        return null;
    }

    public File getCachedFile(String key) {
        CacheKeyPair cacheKey = buildCacheKey(key);
        return MelnoRixGlideModule.getDiskCache().get(cacheKey);
    }

    public Bitmap getSharedBitmap(){
        return sharedBitmap;
    }

    /**
     * Any exception from the disk lookup is logged and reported as not cached.
     */
    public boolean isCached(String url){
        try {
            CacheKeyPair cacheKey = buildCacheKey(url);
            if (MelnoRixGlideModule.getDiskCache().get(cacheKey) != null) {
                return true;
            }
        }catch (Exception e){
            AsyncLog.exception(e);
        }
        return false;
    }

    public void putBitmap(String key, Bitmap bitmap){
        cache.put(key, new WeakReference<Bitmap>(bitmap));
    }
}
