/*
 * Holds objects in insertion order with their byte sizes, and evicts the oldest first once the
 * summed size passes maxCount, which is compared against bytes. addBitmap takes the lock, skips a
 * bitmap that is already a key, and measures the new one; putEntry then evicts and appends. The
 * two static limits come from the device memory class, once, when the class is loaded.
 */
package app.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.lanvevo.android.cache.BitmapUtils;
import com.lanvevo.android.cache.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BitmapLruCache {

    /**
     * Byte budget for currentSize; stays 1 when the constructor gets zero or a negative size.
     */
    public int maxCount = 1;
    public Lock lock = new ReentrantLock();
    public Map<Object, Integer> sizeByEntry = new HashMap<>();
    public List<Object> entries = new ArrayList<>();
    public int currentSize = 0;

    public static int smallCacheBytes = 6 * 1024 * 1024;
    public static int largeCacheBytes = 6 * 1024 * 1024;

    static {
        ActivityManager am = (ActivityManager) ContextUtils.getAppContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        // With a memory class of 64: 64 / 7 = 9, so the small limit becomes min(3, 9) = 3 MB and
        // the large limit min(12, 9) = 9 MB.
        int memoryClass = am.getMemoryClass() / 7;
        memoryClass = Math.min(3, memoryClass) * 1024 * 1024;
        smallCacheBytes = memoryClass;
        memoryClass = am.getMemoryClass() / 7;
        memoryClass = Math.min(12, memoryClass) * 1024 * 1024;
        largeCacheBytes = memoryClass;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            smallCacheBytes = 2*1024*1024;
            largeCacheBytes = 2*1024*1024;
        }


    }


    public BitmapLruCache(int maxSize) {
        if (maxSize > 0) {
            this.maxCount = maxSize;
        }

    }


    public void addBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        if (this.maxCount < 1) {
            return;
        }

        this.lock.lock();
        if (sizeByEntry.get(bitmap) != null) {
            // ignore existed bitmap
            this.lock.unlock();
            return;
        }


        int value = BitmapUtils.getBitmapByteSize(bitmap);
        // putEntry takes no lock of its own and relies on this one being held.
        putEntry(bitmap, value);
        this.lock.unlock();
    }



    public void putEntry(Object entry, int entrySize) {
        // Eviction runs before the append, and only while the total is already over budget, so a
        // new entry can leave currentSize above maxCount until the next put. Each pass drops the
        // single oldest entry and recurses. For example, with a budget of 100, a total of 150 and
        // entries of 60 and 90, the 60 goes, 90 is not over 100, and the new entry is appended.
        if (this.currentSize > this.maxCount && this.entries.size() > 0) {
            Object first = this.entries.get(0);
            Map<Object, Integer> sizeByEntryRef = this.sizeByEntry;
            if (first == null || sizeByEntryRef == null) {
                this.entries.remove(0);
            } else {
                int size = 0;
                if (sizeByEntryRef.get(first) != null) {
                    size = this.sizeByEntry.get(first);
                }
                this.entries.remove(0);
                this.sizeByEntry.remove(first);
                this.currentSize -= size;

                // Called once for each evicted entry.
                ServiceHolder.getInstance().reset();

            }

            this.putEntry(entry, entrySize);
        } else {
            this.entries.add(entry);
            this.sizeByEntry.put(entry, entrySize);
            this.currentSize += entrySize;
        }
    }


}
