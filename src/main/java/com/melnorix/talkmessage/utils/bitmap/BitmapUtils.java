package com.melnorix.talkmessage.utils.bitmap;

import android.graphics.Bitmap;

/**
 * Blurs the small previews that stand in for media until it is downloaded.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * A blur of the bitmap (two box-blur passes) with the given radius in pixels. The bitmap
     * itself is blurred when canReuseInBitmap and it is mutable, a copy otherwise. Null in gives
     * null out; a radius below 1 returns the bitmap unchanged.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        if (source == null || radius < 1) {
            return source;
        }
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[Math.max(w, h)];
        // Two box-like passes per axis with a window of 2 * radius + 1.
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) {
                blurLine(pixels, y * w, 1, w, radius, buffer);
            }
            for (int x = 0; x < w; x++) {
                blurLine(pixels, x, w, h, radius, buffer);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurLine(int[] pixels, int start, int step, int length, int radius, int[] out) {
        long a = 0, r = 0, g = 0, b = 0;
        int window = 2 * radius + 1;
        for (int i = -radius; i <= radius; i++) {
            int p = pixels[start + clamp(i, length) * step];
            a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
        }
        for (int i = 0; i < length; i++) {
            out[i] = (int) (a / window) << 24 | (int) (r / window) << 16 | (int) (g / window) << 8 | (int) (b / window);
            int in = pixels[start + clamp(i + radius + 1, length) * step];
            int gone = pixels[start + clamp(i - radius, length) * step];
            a += (in >>> 24) - (gone >>> 24);
            r += ((in >> 16) & 0xff) - ((gone >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((gone >> 8) & 0xff);
            b += (in & 0xff) - (gone & 0xff);
        }
        for (int i = 0; i < length; i++) {
            pixels[start + i * step] = out[i];
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
