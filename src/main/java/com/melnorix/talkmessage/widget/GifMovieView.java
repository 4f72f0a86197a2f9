/*
 * Shows an animated GIF through either the platform Movie class or GifDecoder, or a still bitmap,
 * with an optional LoadingIcon drawn beneath it. Once given input, each loader calls reset, keeps
 * a single source, then requests layout and a redraw. measureSize sizes the view from that
 * source's width and gifSize/maxGifSize, and onLayout centres the content. While unpaused and
 * visible, onDraw schedules the next frame itself. The Movie path takes its frame time from
 * uptime, and GifDecoder frames arrive through onFrameDecoded, which accepts only those whose
 * decoder key equals cacheKey.
 */
package com.melnorix.talkmessage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanvevo.android.cache.Md5Utils;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.lanvevo.android.cache.UploadManager;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.components.animation.LoadingIcon;
import app.log.AsyncLog;
import com.melnorix.talkmessage.widget.gif.GifDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class GifMovieView extends View implements GifDecoder.GifDecodeListener {
    public interface PlaybackListener {
        public void onPlayStart(GifMovieView self);
        public void onPlayEnd(GifMovieView self);
    }

    /**
     * Global switch read by every instance: while it is false, invalidateIfVisible never schedules
     * a redraw, so no view advances its animation.
     */
    public static boolean animationsEnabled = true;

    /**
     * Position inside the Movie in milliseconds, from 0 to duration-1; it is kept while paused so
     * setPaused can resume on the same frame.
     */
    private int frameTime = 0;

    private Bitmap bitmap;
    private boolean pauseNotified = false;
    private float offsetY;
    private float offsetX;
    private LoadingIcon animator;
    /**
     * Uptime the current Movie loop is measured from; 0 means not started, which makes updateFrame
     * set it and report play start.
     */
    private long startTime;
    private Movie movie;
    private GifDecoder decoder;
    /**
     * Used by measureSize only when no Movie or decoder is loaded and both values are positive; -1
     * means unset.
     */
    private int defaultWidth = -1, defaultHeight = -1;
    private PlaybackListener listener;
    /** 可见时才刷新动画 */
    private boolean visible = true;
    private String cacheKey;
    /**
     * Factor from the source's pixel width to the measured width, applied to the canvas in
     * drawMovie.
     */
    private float scale;
    /** 暂停渲染 */
    private volatile boolean paused = false;
    private int scaledWidth;
    private int scaledHeight;
    /** 解码尺寸模式 */
    private int sizeMode = 768;
    private int movieResId;
    /** gif的大小 */
    private int gifSize = 0;
    /** gif的最大尺寸 */
    private int maxGifSize = -1;
    /** 表情下载的url */
    private String downloadUrl;
    private long lastImageTime = 0;

    public GifMovieView(final Context context) {
        this(context, null);
    }

    public GifMovieView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifMovieView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        this.initLayerType(context, attrs, defStyle);
    }

    private void drawGif(final Canvas canvas) {
        canvas.save();
        decoder.draw(canvas, getWidth(), getHeight());
        canvas.restore();
        // End is checked first, so when the decoder reports both in the same frame only onPlayEnd
        // is sent.
        if (decoder.shouldNotifyEnd()) {
            notifyPlayEnd();
        } else if (decoder.shouldNotifyStart()) {
            notifyPlayStart();
        }
    }

    private void drawMovie(final Canvas canvas) {
        if (movie == null) {
            return;
        }

        movie.setTime(frameTime);
        canvas.save();
        canvas.scale(scale, scale);
        // Offsets are view pixels but the canvas is already scaled, so they are divided by scale;
        // with scale 2 and offsetX 40 the Movie is drawn at 20 scaled units, which is 40 on
        // screen.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    /**
     * True only on Honeycomb or later when the lower-cased manufacturer string contains the
     * pattern; loadStream then keeps the Movie whatever its duration or sizeMode.
     */
    private boolean isSamsungDevice() {
        if (!SystemUtils.isHoneycombOrLater()) {
            return false;
        }
        final String manufacturer = Build.MANUFACTURER.toLowerCase();
        Pattern pattern = Pattern.compile("samsung");
        if (pattern.matcher(manufacturer).find()) {
            return true;
        }
        return false;
    }

    private void notifyPlayStart() {
        if (listener != null) {
            listener.onPlayStart(this);
        }
    }

    private void notifyPlayEnd() {
        if (listener != null) {
            listener.onPlayEnd(this);
        }
    }

    /**
     * Clears every source, the listener and the pause state so the next load starts blank;
     * defaultWidth/Height, gifSize, maxGifSize and the animator are kept.
     */
    private void reset() {
        startTime = 0;
        decoder = null;
        movie = null;
        listener = null;
        cacheKey = null;
        paused = false;
        pauseNotified = false;
        frameTime = 0;
        bitmap = null;
    }

    /**
     * Density is densityDpi over 320, e.g. 480 dpi gives 1.5; a 100x80 source with maxGifSize 120
     * gets realSize 150, so gifSize 120, and if the minimum dimension is below that, scale is 1.2
     * and the measured size is 120x96.
     */
    private void computeSize() {
        // 屏幕density
        final float density = getContext().getResources().getDisplayMetrics().densityDpi / 320f;
        // 原始宽高
        int width = 0;
        int height = 0;
        if (movie != null) {
            width = movie.width();
            height = movie.height();
        } else if (decoder != null && decoder.getWidth() != 0 && decoder.getHeight() != 0) {
            width = decoder.getWidth();
            height = decoder.getHeight();
        }

        // With maxGifSize at -1, gifSize stays as given to setGifSize; otherwise it is recomputed
        // on each measure from the density-scaled width, capped at maxGifSize.
        if (maxGifSize != -1) {
            float realSize = width * density;
            gifSize = realSize >= maxGifSize ? maxGifSize : (int)realSize;
        }

        // 表情小于一定尺寸将会按该尺寸显示
        int size = gifSize;
        // Raises the target to the resource minimum, so a zero or small gifSize still gives a
        // visible view.
        if (gifSize < getResources().getDimensionPixelSize(R.dimen.expression_browser_end_size)) {
            size = getResources().getDimensionPixelSize(R.dimen.expression_browser_end_size);
        }

        // Scale comes from the width alone and is applied to both axes, which keeps the aspect
        // ratio; with no known width the result is a size-by-size square.
        if (width > 0) {
            final float scaleX = size / (float)width;
            scale = scaleX;
            scaledWidth = (int)(width * scaleX);
            scaledHeight = (int)(height * scaleX);
        } else {
            scale = 1f;
            scaledWidth = size;
            scaledHeight = size;
        }
    }

    /**
     * Forces a software layer; called once from the constructor, and the attribute and style
     * arguments are not read.
     */
    @SuppressLint("NewApi")
    private void initLayerType(final Context context, final AttributeSet attrs, final int defStyle) {
        // Disable hardware acceleration on Honeycomb and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Called from onDraw only while a Movie is loaded and unpaused.
     */
    private void updateFrame() {
        long time = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = time;
            notifyPlayStart();
        }

        // A zero duration counts as 1000 ms, which also keeps the modulo below from dividing by
        // zero.
        int d = movie.duration();
        if (d == 0) {
            // 1s
            d = 1000;
        }

        // 上一帧
        Integer last = frameTime;
        // Wraps elapsed time into one loop, e.g. startTime 10000, now 12300 and duration 1000 give
        // frame 300.
        frameTime = (int)((time - startTime) % d);

        // A frame below the previous one means the loop wrapped, e.g. 900 then 300, so one end and
        // a fresh start are reported; last > 0 skips the very first frame.
        if (last > 0 && frameTime < last) {
            // repeat again
            notifyPlayEnd();
            notifyPlayStart();
        }
    }

    /**
     * A playing decoder unpauses the view and redraws on every frame; a stopped one pauses it and
     * triggers a single last redraw, guarded by pauseNotified until the next reset.
     */
    @Override
    public void onFrameDecoded(final GifDecoder gifDecoder, final int frame) {
        if (gifDecoder == null) {
            return;
        }

        // Frames from a decoder with another key, such as one from an earlier load, are ignored.
        if (gifDecoder.getKey() != null && gifDecoder.getKey().equals(cacheKey)){
            if (gifDecoder.isPlaying()) {
                setPaused(false);
                invalidateIfVisible();
            } else {
                setPaused(true);
                if (!pauseNotified) {
                    pauseNotified = true;
                    invalidateIfVisible();
                }
            }
        }
    }

    public void clearAndRefresh() {
        reset();
        requestLayout();
        invalidateIfVisible();
    }

    @SuppressLint("NewApi")
    public void invalidateIfVisible() {
        // onDraw calls this to request its next frame, so a hidden view stops looping until a
        // visibility callback calls it again.
        if (visible && animationsEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    public String getDownLoadUrl() {
        return downloadUrl;
    }

    public int getGifSize() {
        return gifSize;
    }

    public int getMaxGifSize() {
        return maxGifSize;
    }

    /**
     * 测量尺寸，如果{@link Movie}和{@link GifDecoder}都是null则会按照默认尺寸，
     * 否则按照{@link #computeSize()}计算出来的尺寸。<br/><br/>
     * 注意：此方法必须在{@link #onMeasure(int, int)}中调用。
     * */
    public void measureSize() {
        // If no default size is set, a bitmap or empty view goes through computeSize, which yields
        // a square of the target size.
        if (movie == null && decoder == null
                && defaultWidth > 0 && defaultHeight > 0) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else {
            computeSize();
            setMeasuredDimension(scaledWidth, scaledHeight);
        }
    }

    /**
     * Decodes with Movie first, and a null Movie leaves the view empty after reset. On the
     * GifDecoder path the stream is read three times (Movie, MD5, decoder), so it must reset to
     * its start, as the ByteArrayInputStream from loadBytes does.
     */
    public void loadStream(final InputStream stream, final PlaybackListener l) {
        if (stream == null) {
            return;
        }

        reset();

        listener = l;
        Movie m = Movie.decodeStream(stream);
        if (m == null) {
            return;
        } else if (isSamsungDevice()) {
            movie = m;
            decoder = null;
            requestLayout();
            invalidateIfVisible();
            return;
        }

        // Keeps the Movie on Honeycomb or later when sizeMode is 512, or when it is 768 and the
        // GIF lasts over 500 ms; 256 always uses GifDecoder. E.g. a 300 ms GIF in mode 768 goes to
        // GifDecoder.
        if (m != null && (m.duration() > 500 && sizeMode == 768 // 时长不超过500ms的gif交给GifDecoder解码
                || sizeMode == 512)
                && sizeMode != 256
                && SystemUtils.isHoneycombOrLater()) {
            movie = m;
            decoder = null;
        } else {
            movie = null;
            // 重置流，交给GifDecoder解码
            try {
                stream.reset();
            } catch (IOException e) {
                AsyncLog.debug(Log.getStackTraceString(e));
            }
            // 计算md5作为key
            cacheKey = Md5Utils.md5Stream(stream);
            // 再次重置
            try {
                stream.reset();
            } catch (Exception e) {
                AsyncLog.debug(Log.getStackTraceString(e));
            }
            // The MD5 becomes the decoder key that onFrameDecoded compares with cacheKey.
            decoder = GifDecoder.decode(stream, cacheKey, this);
        }
        requestLayout();
        invalidateIfVisible();
    }

    public void loadBytes(final byte[] data, final PlaybackListener l) {
        if (data == null) {
            return;
        }

        // Reads from a copy, so later writes to the caller's array do not change this load.
        final InputStream is = new ByteArrayInputStream(data.clone());
        loadStream(is, l);
    }

    public void startAnimation() {
        if (animator == null) {
            animator = new LoadingIcon();
        }

        animator.start();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The loading icon is drawn first, beneath whichever source follows.
        if (animator != null) {
            animator.setWidth(getWidth());
            animator.setHeight(getHeight());
            animator.draw(canvas);
        }
        try {
            // Only one source is drawn, checked in the order decoder, Movie, bitmap; exceptions
            // are reported instead of being thrown out of drawing.
            if (decoder != null) {
                drawGif(canvas);
                // The next frame is scheduled here only while the decoder plays; otherwise redraws
                // come from onFrameDecoded.
                if (!paused && decoder.isPlaying()) {
                    invalidateIfVisible();
                }
            } else if (movie != null) {
                // ready to play
                if (!paused) {
                    updateFrame();
                    drawMovie(canvas);
                    invalidateIfVisible();
                } else {
                    // can draw on canvas directly
                    drawMovie(canvas);
                }
            } else if (bitmap != null) {
                // 位图
                final Bitmap bitmap = this.bitmap;
                final int width = getWidth();
                final int height = getHeight();
                final float dx = (float)width / bitmap.getWidth();
                final float dy = (float)height / bitmap.getHeight();
                final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Fits the bitmap inside the view: a 50x50 bitmap in a 200x100 view gives dx 4, dy
                // 2, scale 2, a 100x100 target at left 50, top 0.
                final float scale = Math.min(dx, dy);
                final int dw = (int) (bitmap.getWidth() * scale);
                final int dh = (int) (bitmap.getHeight() * scale);
                final int left = (width - dw) >> 1;
                final int top = (height - dh) >> 1;
                final Rect dst = new Rect(left, top, dw + left, dh + top);
                canvas.drawBitmap(bitmap, src, dst, null);
            } else if (animator != null) {
                invalidateIfVisible();
            }
        } catch (Exception e) {
            UploadManager.getInstance().reportException(ParseUtils.getStackTraceString(e));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the scaled content, e.g. width 300 and scaledWidth 120 give offsetX 90; the
        // offset is negative when the content is larger than the view.
        offsetX = (getWidth() - scaledWidth) / 2f;
        offsetY = (getHeight() - scaledHeight) / 2f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        measureSize();
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        this.visible = screenState == View.SCREEN_STATE_ON;
        this.invalidateIfVisible();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        invalidateIfVisible();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.stop();
        }
    }

    /**
     * A null rect keeps the previous default; new values take effect on the next measure.
     */
    public void setDefaultSize(final Rect size) {
        if (size == null) {
            return;
        }

        defaultWidth = size.width();
        defaultHeight = size.height();
    }

    public void setDownLoadUrl(final String url) {
        downloadUrl = url;
    }

    public void setGifSize(final int gifSize) {
        this.gifSize = gifSize;
    }

    public void setImageBitmap(final Bitmap bm) {
        reset();
        bitmap = bm;
        System.out.println("setImageBitmap: " + (bm == null ? "null" : String.valueOf(bm.getHeight())) + "  |  " + (System.currentTimeMillis() - lastImageTime));
        requestLayout();
        invalidateIfVisible();
        lastImageTime = System.currentTimeMillis();
    }

    public void setMaxGifSize(final int maxGifSize) {
        this.maxGifSize = maxGifSize;
    }

    /**
     * Unlike loadStream, only a layout pass is requested here, no redraw.
     */
    public void setMovie(final Movie m) {
        reset();
        movie = m;
        requestLayout();
    }

    public void setMovieResource(final int resId) {
        reset();
        movieResId = resId;
        // The stream is closed in finally even if decoding throws; like setMovie, no redraw is
        // requested.
        final InputStream is = getResources().openRawResource(movieResId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                AsyncLog.debug(Log.getStackTraceString(e));
            }
        }
        requestLayout();
    }

    /**
     * Set paused state. If you set it to <b>false</b> from <b>true</b>,
     * animation will be continued either.
     * @param paused {@code true}: paused, {@code false}: don't pause
     */
    public void setPaused(final boolean paused) {
        this.paused = paused;
        if (!this.paused) {
            // Rebases startTime so elapsed time equals the saved frame, e.g. frame 400 resumed at
            // uptime 9000 gives startTime 8600 and playback continues from 400.
            startTime = SystemClock.uptimeMillis() - frameTime;
        }
    }
}
