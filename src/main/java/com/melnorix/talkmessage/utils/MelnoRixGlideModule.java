package com.melnorix.talkmessage.utils;

import android.content.Context;

import c.c.a.i_2;
import c.c.a.j_2;
import c.c.a.p.i.n.f_2;
import c.c.a.p.i.o.e_2;
import c.c.a.p.i.o.h_2;
import c.c.a.p.j.d_2;
import c.c.a.q.a;

import com.lanvevo.android.cache.BackgroundExecutor;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.utils.image.ProgressModelLoader;

import java.io.File;
import java.io.InputStream;

public class MelnoRixGlideModule implements a {

    /**
     * Resolved once at class load. The cache lives under the app's external files directory plus
     * "/talk/image".
     */
    private static String cacheDir = ContextUtils.getAppContext().getExternalFilesDir("") + "/talk/image";


    private static c.c.a.p.i.o.a diskCache;

    /**
     * Built on first call. If creation throws, diskCache stays null and the next call tries again.
     * The cap is 250 * 1024 * 1024 = 262,144,000 bytes.
     */
    public static c.c.a.p.i.o.a getDiskCache() {

        if (diskCache == null) {
            try {
                File file = new File(cacheDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                diskCache = e_2.d(file, 250 * 1024 * 1024);

            } catch (Exception e) {
                System.out.println("u error " + e.getMessage());
            }
        }
        return diskCache;
    }

    @Override
    public void applyOptions(Context context, j_2 builder) {

            c.c.a.p.i.o.j_2 calculator = new c.c.a.p.i.o.j_2(context);
            int defaultMemoryCacheSize = calculator.c();
            int defaultBitmapPoolSize = calculator.a();
            // Scales the defaults up by 1.2, and the int cast truncates. For example, 20,000,000
            // becomes 24,000,000.
            int customMemoryCacheSize = (int) (1.2 * defaultMemoryCacheSize);
            int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);
            builder.d(new h_2(customMemoryCacheSize));
            builder.b(new f_2(customBitmapPoolSize));
            // A method reference is passed here, not a cache instance.
            builder.c(MelnoRixGlideModule::getDiskCache);
            builder.e(BackgroundExecutor.getExecutor());

    }

    @Override
    public void registerComponents(Context context, i_2 Registry) {
        Registry.u(d_2.class, InputStream.class, new ProgressModelLoader.Factory());
    }
}
