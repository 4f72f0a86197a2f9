/*
 * Keeps process-wide, in-memory LRU caches keyed by strings: image data (bitmaps, drawables, raw
 * bytes, GIF decoders) split between a regular and a large-object cache by size, short strings,
 * and conversation items looked up by id. Callers reach the single instance through getInstance,
 * which creates it lazily. Put methods silently ignore empty keys or null values, and get methods
 * return null on a miss or when the cached value has a different type. Message and conversation
 * lookups try the item cache first and fall back to facade or repository queries. A listener
 * registered at construction drops the placeholder drawable and clears worker tasks when the app
 * goes to the background away from the chat screen.
 */
package com.melnorix.talkmessage.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.cache.AppLogger;
import app.cache.BitmapLruCache;
import app.cache.ImageUtils;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import c.h.b.l.chat.Chat;
import app.contact.model.NamedChat;
import app.log.AsyncLog;
import app.util.collect.ExecutableTask;
import app.util.collect.StringUtils;
import chat.conversation.ConversationItem;
import chat.conversation.PrivateConversation;
import app.listener.base.ServiceStateAdapter;
import app.dispatch2.ServiceStateRegistry;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.AppStateManager;
import com.melnorix.talkmessage.widget.gif.GifDecoder;

import java.util.ArrayList;
import java.util.List;

public final class MemoryCache {
    private static MemoryCache instance = null;
    private static final Object lock = new Object();
    /**
     * Holds whatever list setEntries was given, by reference; getEntries returns that same list.
     */
    private List<NamedChat> entries = new ArrayList();
    /**
     * Size, in the units sizeOf reports, above which a bitmap or drawable goes to largeCache
     * instead of memoryCache.
     */
    private int largeBitmapThreshold;
    /**
     * Receives oversized bitmaps and drawables and every GifDecoder, so GIF lookups read only this
     * cache.
     */
    private LruCache<String, Object> largeCache;
    private LruCache<String, Object> memoryCache;
    /**
     * Written by the background task in loadPlaceholder under lock, and set to null when the app
     * goes to the background outside the chat screen.
     */
    private Drawable placeholderDrawable;
    /**
     * Every entry has size 1, so this cache holds at most 100 items before evicting the least
     * recently used.
     */
    private LruCache<String, ConversationItem> objectCache;
    /**
     * Budget of 2048 is counted in characters, because sizeOf returns each string's length.
     */
    private LruCache<String, String> stringCache;

    private class ActivityListener extends ServiceStateAdapter {
        private ActivityListener() {
        }

        @Override
        public void onAppBackground() {
            // While a ChatActivity is on top, the placeholder and pending worker tasks are kept.
            if (!(ActivityHelper.getInstance().getActivity() instanceof ChatActivity)) {
                MemoryCache.this.placeholderDrawable = null;
                IoController.getInstance().clearWorkerTasks();
            }
        }
    }

    private MemoryCache() {
        ServiceStateRegistry.getInstance().addListener(new ActivityListener());
        // For example, a smallCacheBytes of 5,000,000 gives a threshold of 100,000, so a
        // 120,000-byte bitmap goes to largeCache.
        this.largeBitmapThreshold = BitmapLruCache.smallCacheBytes / 50;
        // Known image types are measured in bytes and anything else counts as 1; LruCache evicts
        // until the summed sizes fit the budget, and a value's size must not change while it is
        // cached.
        this.memoryCache = new LruCache<String, Object>(BitmapLruCache.smallCacheBytes) {
            @Override
            protected int sizeOf(String key, Object value) {
                if (value instanceof Bitmap) {
                    return ImageUtils.getBitmapSize((Bitmap) value);
                }
                if (value instanceof byte[]) {
                    return ((byte[]) value).length;
                }
                if (value instanceof GifDecoder) {
                    return ((GifDecoder) value).getMemorySize();
                }
                if (value instanceof BitmapDrawable) {
                    return ImageUtils.getBitmapSize(((BitmapDrawable) value).getBitmap());
                }
                return 1;
            }
        };
        // Same sizing rules as memoryCache, but with the large-cache budget.
        this.largeCache = new LruCache<String, Object>(BitmapLruCache.largeCacheBytes) {
            @Override
            protected int sizeOf(String key, Object value) {
                if (value instanceof Bitmap) {
                    return ImageUtils.getBitmapSize((Bitmap) value);
                }
                if (value instanceof byte[]) {
                    return ((byte[]) value).length;
                }
                if (value instanceof GifDecoder) {
                    return ((GifDecoder) value).getMemorySize();
                }
                if (value instanceof BitmapDrawable) {
                    return ImageUtils.getBitmapSize(((BitmapDrawable) value).getBitmap());
                }
                return 1;
            }
        };
        this.stringCache = new LruCache<String, String>(2048) {
            @Override
            protected int sizeOf(String key, String value) {
                // Empty or null strings count as 1, so every entry has a positive size.
                return StringUtils.isEmpty(value) ? 1 : value.length();
            }
        };
        this.objectCache = new LruCache<String, ConversationItem>(100) {
            @Override
            protected int sizeOf(String key, ConversationItem value) {
                return 1;
            }
        };
    }

    public static synchronized MemoryCache getInstance() {
        MemoryCache memoryCache;
        synchronized (MemoryCache.class) {
            if (instance == null) {
                instance = new MemoryCache();
            }
            memoryCache = instance;
        }
        return memoryCache;
    }

    private MessageRepository getDataSource() {
        return MessageRepository.getInstance();
    }

    private void putLarge(String filepath, Object value) {
        if (!StringUtils.isEmpty(filepath) && value != null) {
            try {
                this.largeCache.put(filepath, value);
            } catch (IllegalStateException e) {
                AsyncLog.exception(e);
            }
        }
    }

    public void setEntries(List<NamedChat> entries) {
        this.entries = entries;
    }

    public void putBitmap(String filepath, Bitmap value) {
        if (!StringUtils.isEmpty(filepath) && value != null) {
            if (ImageUtils.getBitmapSize(value) > this.largeBitmapThreshold) {
                putLarge(filepath, value);
                // After a large bitmap is stored, pending IoController worker tasks are cleared.
                IoController.getInstance().clearWorkerTasks();
                return;
            }
            this.memoryCache.put(filepath, value);
        }
    }

    public void putBytes(String filepath, byte[] value) {
        if (!StringUtils.isEmpty(filepath) && value != null) {
            this.memoryCache.put(filepath, value);
        }
    }

    public void putResourceDrawable(int resId, BitmapDrawable value) {
        // Resource ids share the key space with file paths as "resid" plus the id, so id 42
        // becomes "resid42"; getResourceDrawable builds the same key.
        putDrawable("resid" + resId, value);
    }

    /**
     * Unlike putBitmap, the key is not checked for emptiness here.
     */
    public void putDrawable(String filepath, BitmapDrawable value) {
        if (value != null) {
            try {
                if (ImageUtils.getBitmapSize(value.getBitmap()) > this.largeBitmapThreshold) {
                    putLarge(filepath, value);
                    IoController.getInstance().clearWorkerTasks();
                    return;
                }
                this.memoryCache.put(filepath, value);
            } catch (Exception e) {
                AppLogger.log(filepath, ".sizeOf() is reporting inconsistent results!");
            }
        }
    }

    public void putSized(String filepath, GifDecoder value) {
        // Decoders reporting zero or negative memory are skipped; all others go to largeCache
        // whatever their size.
        if (!(StringUtils.isEmpty(filepath) || value == null || value.getMemorySize() <= 0)) {
            putLarge(filepath, value);
        }
    }

    public void putObject(String uuid, ConversationItem value) {
        if (!(StringUtils.isEmpty(uuid) || value == null)) {
            this.objectCache.put(uuid, value);
        }
    }

    public void putString(String filepath, String value) {
        if (!(StringUtils.isEmpty(filepath) || value == null)) {
            this.stringCache.put(filepath, value);
        }
    }

    public void evictExpired() {
        // Clears only after the app has stayed in the background for at least 600000 ms, which is
        // 10 minutes, since the last state change; largeCache and objectCache are left untouched.
        if (!AppStateManager.getInstance().isForeground() && System.currentTimeMillis() - AppStateManager.getInstance().getLastStateChangeTime() >= 600000) {
            if (this.memoryCache != null) {
                this.memoryCache.evictAll();
            }
            if (this.stringCache != null) {
                this.stringCache.evictAll();
            }
        }
    }

    public List<NamedChat> getEntries() {
        return this.entries;
    }

    @Nullable
    public Bitmap getBitmap(String filepath) {
        if (StringUtils.isEmpty(filepath)) {
            return null;
        }
        // putBitmap may have placed the bitmap in either cache, so memoryCache is checked first
        // and largeCache second.
        Object bitmap = this.memoryCache.get(filepath);
        if (bitmap == null) {
            bitmap = this.largeCache.get(filepath);
        }
        if (bitmap == null || !(bitmap instanceof Bitmap)) {
            return null;
        }
        return (Bitmap) bitmap;
    }

    @Nullable
    public byte[] getBytes(String filepath) {
        if (StringUtils.isEmpty(filepath)) {
            return null;
        }
        // putBytes only ever writes to memoryCache, so largeCache is not consulted.
        Object bitmap = this.memoryCache.get(filepath);
        if (bitmap == null || !(bitmap instanceof byte[])) {
            return null;
        }
        return (byte[]) bitmap;
    }

    @Nullable
    public BitmapDrawable getResourceDrawable(int resId) {
        return getDrawable("resid" + resId);
    }

    @Nullable
    public BitmapDrawable getDrawable(String filepath) {
        // Callers must pass a non-null key, because LruCache.get rejects null.
        Object ret = this.memoryCache.get(filepath);
        if (ret == null) {
            ret = this.largeCache.get(filepath);
        }
        if (ret == null || !(ret instanceof BitmapDrawable)) {
            return null;
        }
        return (BitmapDrawable) ret;
    }

    @Nullable
    public GifDecoder getSized(String filepath) {
        if (StringUtils.isEmpty(filepath)) {
            return null;
        }
        Object ret = this.largeCache.get(filepath);
        if (ret == null || !(ret instanceof GifDecoder)) {
            return null;
        }
        return (GifDecoder) ret;
    }

    /**
     * Returns the cached item for sessionID when it is a Chat; otherwise it queries PageFacade by
     * thread and session id and caches any result, so threadID only matters on a miss.
     */
    public Chat loadCachedMessage(long threadID, String sessionID) {
        if (sessionID == null) {
            return null;
        }
        ConversationItem info = getObject(sessionID);
        if (info != null && (info instanceof Chat)) {
            return (Chat) info;
        }
        info = (ConversationItem) PageFacade.getInstance().findPageByUuid(threadID, sessionID).orNull();
        if (info != null) {
            putObject(sessionID, info);
        }
        return (Chat) info;
    }

    public String buildSizedKey(String filepath, int width, int height) {
        // For example, ("a.jpg", 100, 80) yields "a.jpg_100_80", while a width or height of 0
        // returns the path unchanged.
        if (StringUtils.isEmpty(filepath) || !(width > 0 & height > 0)) {
            return filepath;
        }
        return filepath + "_" + width + "_" + height;
    }

    @Nullable
    public ConversationItem getObject(String uuid) {
        if (StringUtils.isEmpty(uuid)) {
            return null;
        }
        return this.objectCache.get(uuid);
    }

    /**
     * Unlike loadCachedMessage, a repository result found here is not written back to objectCache.
     */
    public PrivateConversation loadCachedItem(String uuid) {
        if (uuid == null) {
            return null;
        }
        ConversationItem info = getObject(uuid);
        if (info != null && (info instanceof PrivateConversation)) {
            return (PrivateConversation) info;
        }
        return getDataSource().findByUuid(uuid).orNull();
    }

    @Nullable
    public String getString(String filepath) {
        if (StringUtils.isEmpty(filepath)) {
            return null;
        }
        return this.stringCache.get(filepath);
    }

    public void loadPlaceholder() {
        // The drawable is loaded on an IoController worker, so placeholderDrawable stays unset
        // until that task runs.
        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute() {
                synchronized (MemoryCache.lock) {
                    MemoryCache.this.placeholderDrawable = ContextCompat.getDrawable(ContextUtils.getAppContext(), 2131231202);
                }
            }
        });
    }

    public void release() {
    }
}
