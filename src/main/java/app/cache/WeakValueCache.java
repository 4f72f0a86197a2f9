/*
 * Caches values by string key through weak references, so an entry stops returning its value once
 * that value is collected, and a recycled bitmap is not returned. Each put also rebuilds the map,
 * keeping only the entries WeakRefUtils.isAlive accepts; get drops the entry of a recycled bitmap.
 */
package app.cache;

import android.graphics.Bitmap;

import com.lanvevo.android.cache.WeakRefUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WeakValueCache<Type> {
    private Lock lock = new ReentrantLock();
    /**
     * Only the first put sees this WeakHashMap; put then swaps in a plain HashMap, whose keys are
     * held strongly.
     */
    private Map<String, WeakReference<Type>> refMap = new WeakHashMap<String, WeakReference<Type>>();


    public void put(String key, Type value) {
        if (key==null || value==null) {
            return;
        }
        lock.lock();

        WeakReference<Type> weakValue = new WeakReference<Type>(value);
        this.refMap.put(key, weakValue);


        final Set<String> keySet = this.refMap.keySet();
        Map<String, WeakReference<Type>> nextMap = new HashMap<String, WeakReference<Type>>();
        for(String k : keySet) {
            WeakReference<Type> ref = this.refMap.get(k);
            if (WeakRefUtils.isAlive(ref)) {
                nextMap.put(k, ref);
            }
        }

        // Pruning runs on every put, so the cost of put grows with the number of stored keys.
        this.refMap = nextMap;

        lock.unlock();
    }

    public Type get(String key) {
        if (key==null) {
            return null;
        }
        lock.lock();

        Type type = null;
        WeakReference<Type> ref = this.refMap.get(key);
        if (WeakRefUtils.isAlive(ref)) {
            // The referent can be cleared after the liveness check, giving null, which falls
            // through and is returned as null.
            Type v = ref.get();
            if (v instanceof Bitmap) {
                Bitmap bmp = (Bitmap) v;
                if (!bmp.isRecycled()) {
                    type = v;
                } else {
                    this.refMap.remove(key);
                }
            } else {
                type = v;
            }
        }

        lock.unlock();
        return type;
    }

}
