/*
 * Glide module that sets the memory cache and bitmap pool to 1.2 times Glide's computed defaults.
 * It keeps one lazily built 250 MiB disk cache under the app's external files folder and runs
 * resizing on a shared background executor. GlideUrl loads are routed through ProgressModelLoader.
 */
package com.melnorix.talkmessage.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import com.lanvevo.android.cache.BackgroundExecutor;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.utils.image.ProgressModelLoader;

import java.io.File;
import java.io.InputStream;

public class MelnoRixGlideModule implements GlideModule {

    private static String cacheDir = ContextUtils.getAppContext().getExternalFilesDir("") + "/talk/image";


    private static com.bumptech.glide.load.engine.cache.DiskCache diskCache;

    /**
     * Builds the cache on first use and reuses it afterwards. If creation throws, the message is
     * printed, null is returned, and the next call tries again. The limit is 250 * 1024 * 1024 =
     * 262,144,000 bytes.
     */
    public static com.bumptech.glide.load.engine.cache.DiskCache getDiskCache() {

        if (diskCache == null) {
            try {
                File file = new File(cacheDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                diskCache = DiskLruCacheWrapper.get(file, 250 * 1024 * 1024);

            } catch (Exception e) {
                System.out.println("u error " + e.getMessage());
            }
        }
        return diskCache;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

            com.bumptech.glide.load.engine.cache.MemorySizeCalculator calculator = new com.bumptech.glide.load.engine.cache.MemorySizeCalculator(context);
            int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
            int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
            // For example, a default of 20,000,000 bytes becomes 24,000,000; the cast drops any
            // fraction.
            int customMemoryCacheSize = (int) (1.2 * defaultMemoryCacheSize);
            int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);
            builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
            builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
            // The method reference acts as the disk cache factory, so each build returns the one
            // shared instance.
            builder.setDiskCache(MelnoRixGlideModule::getDiskCache);
            builder.setResizeService(BackgroundExecutor.getExecutor());

    }

    @Override
    public void registerComponents(Context context, Glide Registry) {
        Registry.register(GlideUrl.class, InputStream.class, new ProgressModelLoader.Factory());
    }
}
