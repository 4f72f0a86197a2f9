/*
 * Decodes image files and byte arrays into bitmaps sized for the screen or for the cache limit,
 * and crops, scales, converts and JPEG-encodes bitmaps. The decode paths share one pattern: a
 * bounds-only decode fills in the image size, calculateSampleSize turns that size and the target
 * size into a power-of-two sample size, and a second decode with the same Options object produces
 * the pixels. decodeFileSafely and decodeBytes then compare getBitmapByteSize against
 * BitmapLruCache.largeCacheBytes and decode again more coarsely when over it. Every decode path
 * first calls ServiceHolder.getInstance().reset(), and most answer an OutOfMemoryError with
 * System.gc() and one retry at inSampleSize + 1.
 */
package com.lanvevo.android.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.ByteArrayOutputStream;

import app.cache.BitmapLruCache;
import app.cache.GlLimits;
import app.cache.ServiceHolder;

public class BitmapUtils {
    /**
     * Returns null for a null bitmap, unlike compressToJpegBytesOrEmpty; quality is passed
     * straight to Bitmap.compress, which takes 0–100.
     */
    public static byte[] compressToJpegBytes(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        return outputStream.toByteArray();
    }

    public static Bitmap cropToSquare(Bitmap sourceBitmap) {
        // Null and already-square bitmaps are returned as the same object, so callers must not
        // assume a new bitmap they can recycle independently.
        if (sourceBitmap == null || sourceBitmap.getWidth() == sourceBitmap.getHeight()) {
            return sourceBitmap;
        }
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // Takes the centred square of the shorter side, e.g. 400x300 gives a 300x300 crop starting
        // at x = (400-300)/2 = 50, y = 0; a 300x400 image starts at x = 0, y = 50.
        int squareSize = width > height ? height : width;
        return Bitmap.createBitmap(sourceBitmap, width > height ? (width - height) / 2 : 0, width > height ? 0 : (height - width) / 2, squareSize, squareSize, (Matrix) null, false);
    }

    /**
     * A bounds-only decode fills outWidth/outHeight without allocating pixels; if the file cannot
     * be decoded these are -1, the ratios go negative and calculateInSampleSize returns 1.
     */
    private static int decodeSampleSizeFromFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return calculateInSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
    }

    /**
     * Passing -1 for both limits makes decodeFileSafely fall back to the screen width and height.
     */
    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        return decodeFileSized(path, -1, -1);
    }

    /**
     * The sample size comes from the file's size against the two GlLimits maxima, raised to
     * round(scale) when that is larger; on failure it recurses with twice the sample size.
     */
    public static Bitmap decodeFileScaled(String path, float scale) {
        if (path == null) {
            return null;
        }
        ServiceHolder.getInstance().reset();
        BitmapFactory.Options options = new BitmapFactory.Options();
        int inSampleSize = decodeSampleSizeFromFile(path, GlLimits.getMaxSizeA(), GlLimits.getMaxSizeB());
        // When neither condition holds inSampleSize stays at its default of 0, which BitmapFactory
        // treats as 1.
        if (scale > 1.0f || inSampleSize > 1) {
            options.inSampleSize = Math.max(inSampleSize, Math.round(scale));
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        if (bitmap != null) {
            return bitmap;
        }
        // Only sample sizes 5–32 trigger another attempt: e.g. 8 retries with scale 16, then 32,
        // then 64; a failure at 64 returns null. Sizes 0–4 return null at once.
        if (options.inSampleSize <= 4 || options.inSampleSize > 32) {
            return bitmap;
        }
        return decodeFileScaled(path, options.inSampleSize * 2);
    }

    public static Bitmap decodeFileSized(String path, int maxWidth, int maxHeight) {
        return decodeFileSafely(path, maxWidth, maxHeight, false);
    }

    /**
     * Decodes at roughly the requested size, optionally centre-cropped to a square, and guarantees
     * the result fits BitmapLruCache.largeCacheBytes by decoding again at a coarser power-of-two
     * sample when it does not. A file that fails to decode gives null, because
     * getBitmapByteSize(null) is 0.
     */
    public static Bitmap decodeFileSafely(String path, int maxWidth, int maxHeight, boolean crop) {
        if (path == null) {
            return null;
        }
        ServiceHolder.getInstance().reset();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Non-positive limits, such as the -1 from decodeFile, mean "fit the screen".
        if (maxWidth <= 0) {
            maxWidth = DisplayUtils.getScreenWidth(ContextUtils.getAppContext());
        }
        if (maxHeight <= 0) {
            maxHeight = DisplayUtils.getScreenHeight(ContextUtils.getAppContext());
        }
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight, crop);
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        double scaledSize;
        double sizeLimit;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // Cropping happens before measuring, so the cache check applies to the square that is
            // returned.
            if (crop) {
                bitmap = cropToSquare(bitmap);
            }
            int bitmapByteSize = getBitmapByteSize(bitmap);
            if (bitmapByteSize <= BitmapLruCache.largeCacheBytes) {
                return bitmap;
            }
            // Multiplying by the sample size twice estimates the full-resolution byte size, since
            // sampling divides both width and height by it.
            scaledSize = options.inSampleSize * bitmapByteSize * options.inSampleSize;
            sizeLimit = BitmapLruCache.largeCacheBytes;
        } catch (OutOfMemoryError e) {
            System.gc();
            options.inSampleSize++;
            return BitmapFactory.decodeFile(path, options);
        }
        Double.isNaN(scaledSize);
        Double.isNaN(sizeLimit);
        // Too large for the cache: decode again with a power-of-two sample size
        double ratio = Math.sqrt(scaledSize / sizeLimit);
        int sampleSize = 1;
        // Picks the smallest power of two above sqrt(full size / limit): e.g. sample 2 giving 8 MB
        // against a 4 MB limit means 32 MB full size, ratio sqrt(8) ≈ 2.83, and the loop goes 1 →
        // 2 → 4.
        while (sampleSize <= ratio) {
            sampleSize *= 2;
        }
        try {
            options.inSampleSize = sampleSize;
            Bitmap resampled = BitmapFactory.decodeFile(path, options);
            return crop ? cropToSquare(resampled) : resampled;
        } catch (OutOfMemoryError e) {
            System.gc();
            options.inSampleSize++;
            return BitmapFactory.decodeFile(path, options);
        }
    }

    /**
     * Same sampling and cache-limit logic as decodeFileSafely, but for in-memory image data; the
     * limits are used as given, with no screen-size fallback.
     */
    public static Bitmap decodeBytes(byte[] data, int maxWidth, int maxHeight, boolean crop) {
        if (data == null) {
            return null;
        }
        ServiceHolder.getInstance().reset();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The config stays on the shared Options object, so both real decodes below also produce
        // 16-bit RGB_565 bitmaps.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int calculateInSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        if (calculateInSampleSize >= 1) {
            options.inSampleSize = calculateInSampleSize;
        }
        options.inJustDecodeBounds = false;
        double scaledSize;
        double sizeLimit;
        try {
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Here crop does not crop anything: it only switches on the cache-size check and the
            // coarser re-decode; without it the first decode is returned as is.
            if (!crop) {
                return decodeByteArray;
            }
            int bitmapByteSize = getBitmapByteSize(decodeByteArray);
            if (bitmapByteSize <= BitmapLruCache.largeCacheBytes) {
                return decodeByteArray;
            }
            scaledSize = options.inSampleSize * bitmapByteSize * options.inSampleSize;
            sizeLimit = BitmapLruCache.largeCacheBytes;
        } catch (OutOfMemoryError e) {
            System.gc();
            options.inSampleSize++;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        Double.isNaN(scaledSize);
        Double.isNaN(sizeLimit);
        // Too large for the cache: decode again with a power-of-two sample size
        double ratio = Math.sqrt(scaledSize / sizeLimit);
        int sampleSize = 1;
        while (sampleSize <= ratio) {
            sampleSize *= 2;
        }
        try {
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            options.inSampleSize++;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
    }

    /**
     * Two stages: a power-of-two sampled decode gets near the box, then an exact filtered redraw
     * shrinks it to fit maxWidth x maxHeight while keeping the aspect ratio.
     */
    public static Bitmap decodeThumbnail(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        Bitmap decodeFileSampled = decodeFileSampled(path, maxWidth, maxHeight);
        if (decodeFileSampled == null) {
            return null;
        }
        if (decodeFileSampled.getWidth() <= maxWidth && decodeFileSampled.getHeight() <= maxHeight) {
            return decodeFileSampled;
        }
        // The smaller ratio wins so both sides fit: e.g. a sampled 1000x500 into 200x200 gives
        // min(0.2, 0.4) = 0.2 and a 200x100 result.
        float min = Math.min((maxWidth * 1.0f) / decodeFileSampled.getWidth(), (maxHeight * 1.0f) / decodeFileSampled.getHeight());
        int width = (int) (decodeFileSampled.getWidth() * min);
        int height = (int) (min * decodeFileSampled.getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(createBitmap).drawBitmap(decodeFileSampled, new Rect(0, 0, decodeFileSampled.getWidth(), decodeFileSampled.getHeight()), new Rect(0, 0, width, height), paint);
        return createBitmap;
    }

    /**
     * Renders the drawable at its intrinsic size; drawables without an intrinsic size report -1,
     * and Bitmap.createBitmap rejects non-positive dimensions with an IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // -1 is PixelFormat.OPAQUE, so only fully opaque drawables get the alpha-less RGB_565
        // config; everything else keeps an alpha channel in ARGB_8888.
        Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    public static int calculateInSampleSize(int outWidth, int outHeight, int maxWidth, int maxHeight) {
        return calculateSampleSize(outWidth, outHeight, maxWidth, maxHeight, false);
    }

    /**
     * Returns the smallest power of two not below the chosen source/limit ratio, which is what
     * BitmapFactory's inSampleSize expects.
     */
    public static int calculateSampleSize(int outWidth, int outHeight, int maxWidth, int maxHeight, boolean crop) {
        double width = outWidth;
        double limitWidth = maxWidth;
        Double.isNaN(width);
        Double.isNaN(limitWidth);
        double widthRatio = width / limitWidth;
        double height = outHeight;
        double limitHeight = maxHeight;
        Double.isNaN(height);
        Double.isNaN(limitHeight);
        double heightRatio = height / limitHeight;
        // Fitting (crop false) uses the larger ratio so both sides fit the limits; cropping uses
        // the smaller so the shorter side still covers its limit after the square crop.
        double ratio = crop ? Math.min(widthRatio, heightRatio) : Math.max(widthRatio, heightRatio);
        float sampleSize = 1.0f;
        // E.g. 4000x3000 into 1080x1920: ratios 3.70 and 1.56, so fitting gives 4 and cropping
        // gives 2. A zero limit makes the ratio infinite, the float doubles to infinity and the
        // cast returns Integer.MAX_VALUE.
        while (sampleSize < ratio) {
            sampleSize *= 2.0f;
        }
        return (int) sampleSize;
    }

    /**
     * A null bitmap yields an empty array instead of null, so saveBitmap always has bytes to
     * write.
     */
    public static byte[] compressToJpegBytesOrEmpty(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Sampled decode without any cache-size check, used by decodeThumbnail; it performs its own
     * bounds decode through decodeSampleSizeFromFile.
     */
    private static Bitmap decodeFileSampled(String path, int maxWidth, int maxHeight) {
        ServiceHolder.getInstance().reset();
        int decodeSampleSizeFromFile = decodeSampleSizeFromFile(path, maxWidth, maxHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = decodeSampleSizeFromFile;
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            options.inSampleSize++;
            return BitmapFactory.decodeFile(path, options);
        }
    }

    /**
     * Shrinks, never enlarges: a bitmap already inside the box is returned unchanged, otherwise
     * one uniform scale keeps the aspect ratio and the result is filtered.
     */
    public static Bitmap scaleBitmap(Bitmap sourceBitmap, int maxWidth, int maxHeight) {
        if (sourceBitmap == null) {
            return null;
        }
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return sourceBitmap;
        }
        Matrix matrix = new Matrix();
        float scaleX = (maxWidth * 1.0f) / width;
        float scaleY = (maxHeight * 1.0f) / height;
        // The smaller factor is applied to both axes, e.g. 800x400 into 200x200 gives scaleX 0.25,
        // scaleY 0.5, so 0.25 and a 200x100 result.
        if (scaleX < scaleY) {
            matrix.postScale(scaleX, scaleX);
        } else {
            matrix.postScale(scaleY, scaleY);
        }
        return Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Null counts as 0 bytes; getByteCount only exists from API 12, so older devices compute row
     * bytes times height, which gives the same figure.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapByteSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
        return bitmap.getByteCount();
    }

    /**
     * Always writes JPEG at quality 80, whatever the path's extension; a null bitmap writes an
     * empty file.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        FileUtils2.writeFileBytes(path, compressToJpegBytesOrEmpty(bitmap, 80));
    }
}
