package com.melnorix.talkmessage.widget.gif;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;

import java.io.InputStream;

/**
 * Plays one GIF: decode reads it, draw paints the frame due now scaled to the view. Each pass
 * through the animation tells shouldNotifyStart once at its start and shouldNotifyEnd once at its
 * end. The listener hears when the first frame is ready.
 */
public class GifDecoder {

    public interface GifDecodeListener {
        void onFrameDecoded(GifDecoder gifDecoder, int frame);
    }

    private final Movie movie;
    private final String key;
    private long startTime;
    private int lastLoop = -1;
    private boolean startPending;
    private boolean endPending;

    private GifDecoder(Movie movie, String key) {
        this.movie = movie;
        this.key = key;
    }

    /**
     * Null when the stream holds no GIF.
     */
    public static GifDecoder decode(InputStream stream, String key, GifDecodeListener listener) {
        Movie movie = stream == null ? null : Movie.decodeStream(stream);
        if (movie == null) {
            return null;
        }
        GifDecoder decoder = new GifDecoder(movie, key);
        if (listener != null) {
            listener.onFrameDecoded(decoder, 0);
        }
        return decoder;
    }

    public String getKey() {
        return key;
    }

    public int getWidth() {
        return movie.width();
    }

    public int getHeight() {
        return movie.height();
    }

    /**
     * True while there is more than one frame to show.
     */
    public boolean isPlaying() {
        return movie.duration() > 0;
    }

    /**
     * The bytes one decoded frame takes, for the memory cache's accounting.
     */
    public int getMemorySize() {
        return Math.max(1, movie.width() * movie.height() * 4);
    }

    public void draw(Canvas canvas, int width, int height) {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();
        int time = 0;
        if (duration > 0) {
            long elapsed = now - startTime;
            int loop = (int) (elapsed / duration);
            if (loop != lastLoop) {
                if (lastLoop >= 0) {
                    endPending = true;
                }
                startPending = true;
                lastLoop = loop;
            }
            time = (int) (elapsed % duration);
        }
        movie.setTime(time);
        canvas.save();
        if (movie.width() > 0 && movie.height() > 0) {
            canvas.scale(width / (float) movie.width(), height / (float) movie.height());
        }
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    public boolean shouldNotifyStart() {
        boolean pending = startPending;
        startPending = false;
        return pending;
    }

    public boolean shouldNotifyEnd() {
        boolean pending = endPending;
        endPending = false;
        return pending;
    }
}
