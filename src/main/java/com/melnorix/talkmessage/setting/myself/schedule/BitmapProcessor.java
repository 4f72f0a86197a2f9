package com.melnorix.talkmessage.setting.myself.schedule;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Readies a picture (the avatar, the app or group logo) for the middle of a QR code: a square
 * copy with rounded corners inside a white rounded frame, so the code's modules do not run into
 * it.
 */
public final class BitmapProcessor {

    private BitmapProcessor() {
    }

    public static Bitmap process(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int frame = Math.max(1, size / 16);
        float radius = size / 8f;

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);

        Bitmap inner = Bitmap.createScaledBitmap(source, size - 2 * frame, size - 2 * frame, true);
        paint.setShader(new BitmapShader(inner, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.translate(frame, frame);
        canvas.drawRoundRect(new RectF(0, 0, inner.getWidth(), inner.getHeight()), radius - frame, radius - frame, paint);
        return result;
    }

    public static Bitmap processLogo(Bitmap logo) {
        return process(logo);
    }

    public static Bitmap preprocessIcon(Bitmap icon) {
        return process(icon);
    }

    /**
     * Rounds all four corners by radius, insetting the picture by margin on every side. A null
     * bitmap returns null.
     */
    public static Bitmap roundCorners(Bitmap source, int radius, int margin) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }
}
