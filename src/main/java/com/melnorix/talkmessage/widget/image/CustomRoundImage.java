/*
 * A View that shows either a bitmap or an avatar built from a name, and hands all drawing to a
 * RoundImageDrawer. The setters put a bitmap or a name into the drawer. onMeasure and onDraw set
 * the corner radius to half the width when none has been set, and onDraw passes the view's bounds
 * to the drawer before drawing. URL images load asynchronously through ImageLoader. The callback
 * compares the returned URL with the current one, so a late result for an older URL does not
 * replace the newer image. The drawer paints the bitmap when it holds one, and the name otherwise.
 */
package com.melnorix.talkmessage.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.cache.MainThread;
import app.util.collect.ExecutableTask;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.image.BitmapSourceTarget;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.utils.image.IntPair;
import com.melnorix.talkmessage.widget.TransformTransitionDrawable;

/**
 * 圆角图片View，可显示图片或由名字生成的头像
 *
 */
public class CustomRoundImage extends View {
    /**
     * 圆角半径，小于0时取宽度的一半
     */
    private float radius = -1;
    /**
     * 默认的制定图片
     */
    private int defaultResId = 0;

    /**
     * setImageBitmap reads url and resId together: when url is empty and resId is 0 or less, an
     * arriving bitmap is dropped instead of shown.
     */
    private String url;
    private int resId = -1;

    /**
     * Holds the shown bitmap, the name and all paints; every drawing path of this view goes
     * through it.
     */
    private RoundImageDrawer drawer = new RoundImageDrawer();

    /**
     * 加载图片时使用的宽高
     */
    private int width;
    private int height;

    public CustomRoundImage(Context context) {
        super(context);
    }

    public CustomRoundImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 测量View的宽高，为0时默认设为48
     */
    private void getCustomRoundImageWH() {
        // onMeasure below ends in View.onMeasure, which gives the suggested minimum size under
        // UNSPECIFIED specs, so the result is often 0 and falls back to 48 × 48 pixels.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        if (height == 0 || width == 0) {
            height = 48;
            width = 48;
        }
    }

    private void applyDefaultRadius() {
        // Acts only while no radius has been set (negative) and the view has been laid out; for
        // example, a width of 97 gives radius 48 through integer division. Once set, the radius is
        // no longer negative, so this runs only once.
        if (radius < 0 && getWidth() > 0) {
            setRadius(getWidth() / 2);
        }
    }

    /**
     * 设置删除指定图片
     */
    private void setImageBitmap(Bitmap bm) {
        // A null bitmap, or a bitmap with neither a URL nor a positive resource id to back it,
        // clears the drawer.
        if (bm == null || (StringUtils.isEmpty(url) && resId <= 0)) {
            drawer.setBitmap(null);
        } else {
            setIsLoaded(true);
            // Skips setBitmap for the bitmap already held, so the shader is not rebuilt for
            // nothing.
            if (drawer.getBitmap() != bm) {
                drawer.setBitmap(bm);
            }
        }
        invalidate();
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView, 0, 0);
        TypedArray imageRound = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRoundImage, 0, 0);
        // The same dimension at index 3 sets the corner radius and, multiplied by ten, the load
        // width and height; for example, 8 px gives radius 8 and 80 × 80 loads. A missing value
        // gives 0 for all three, so setImageUrl will measure the view instead.
        setRadius(imageRound.getDimensionPixelSize(3, 0));
        height = imageRound.getDimensionPixelSize(3, 0) * 10;
        width = imageRound.getDimensionPixelSize(3, 0) * 10;
        // defaultResId is still 0 at this point, so this clears the drawer's bitmap.
        loadDefaultResource();
        typedArray.recycle();
        imageRound.recycle();
    }

    public void setIsLoaded(boolean isLoaded) {
    }

    /**
     * Goes straight to the drawer without setting url or resId.
     */
    public void setDrawableResource(int resId) {
        Bitmap bitmap = UiUtils.loadBitmapResource(resId);
        drawer.setBitmap(bitmap);
        invalidate();
    }

    public void setImageUrl(final String url) {
        // Clears only when the URL changes, so reloading the same URL keeps the current bitmap on
        // screen until the new one arrives.
        if (!TextUtils.equals(url, getURL())) {
            drawer.setBitmap(null);
        }
        setURL(url);
        //异步设置
        setResId(-1);
        if (StringUtils.isEmpty(url)) {
            drawer.setBitmap(null);
            invalidate();
            return;
        }
        // The load size is fixed once, from the attribute or from measuring, and reused by later
        // loads.
        if (this.width == 0 || this.height == 0) {
            getCustomRoundImageWH();
        }
        final ImageLoader imageLoader = ImageLoader.create(getContext().getApplicationContext());
        imageLoader.loadWithOptionalSize(url,
                width, height, null, null,
                new BitmapSourceTarget(url, new IntPair(width, height)) {

                    @Override
                    public void onImageLoaded(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> target, String url) {
                        // The URL comparison ignores case. A result for a URL that is no longer
                        // current is discarded, and if the drawer already shows that same bitmap,
                        // the bitmap is cleared.
                        if (url.equalsIgnoreCase(getURL())) {
                            setImageBitmap(bitmap);
                        } else if (drawer.getBitmap() == bitmap) {
                            drawer.setBitmap(null);
                        }
                    }
                });
    }

    /**
     * The drawer prefers a bitmap over the name, so the name shows until the URL load succeeds,
     * and also when the URL is empty.
     */
    public void setUrlAndName(String url, String name) {
        setImageUrl(url);
        setName(name);
    }

    public Bitmap getImageBitmap() {
        return drawer.getBitmap();
    }

    public String getName() {
        return drawer != null ? drawer.getName() : "";
    }

    public String getURL() {
        return url;
    }

    /**
     * 从Uri中获取图片
     *
     * @param uri     图片路径
     */
    public void setImageUri(Context context, Uri uri) {
        // A null Uri is ignored and the current image stays.
        if (uri == null) {
            return;
        }

        // Setting url to the path lets setImageBitmap accept the decoded bitmap; a failed decode
        // that returns null clears the image.
        setURL(uri.getPath());
        setImageBitmap(ImageUtils.decodeUriStream(context, uri));
    }

    public void loadDefaultResource() {
        if (defaultResId != 0) {
            // Decodes off the main thread and posts the result back to the main thread; no
            // invalidate follows, so the bitmap appears on the next redraw.
            IoController.getInstance().submitTask(new ExecutableTask() {
                @Override
                public void execute() {
                    final Bitmap bitmap = BitmapFactory.decodeResource(
                            getResources(), defaultResId);
                    MainThread.postRunnable(new Runnable() {

                        @Override
                        public void run() {
                            drawer.setBitmap(bitmap);
                        }
                    });
                }
            });
        } else {
            drawer.setBitmap(null);
        }
    }

    public void setNameWithRatio(String displayname, int ratio) {
        setNameWithRatioAndColor(displayname, ratio, Color.WHITE);
    }

    public void setNameWithRatioAndColor(String displayname, int ratio, int color) {
        // Color.WHITE equals -1, which the drawer treats as "derive the gradient from the name",
        // and the text color is then replaced by a darker shade of that gradient.
        setNameStyled(displayname, ratio, color, -1);
    }

    public void setNameStyled(String displayname, int ratio, int bgColor, int textColor) {
        // A name equal to the current one, ignoring case, leaves the drawer untouched; an empty
        // name is replaced by "Default".
        if (!StringUtils.isEmpty(displayname)) {
            String name = drawer.getName();
            if (!StringUtils.equalsIgnoreCase(displayname, name)) {
                drawer.setTextLimit(ratio);
                drawer.setNameAndColor(displayname, bgColor, textColor);
                invalidate();
            }
        } else {
            setName("Default");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        applyDefaultRadius();
        // Bounds are passed on every frame because setBounds also rebuilds the name gradient,
        // which depends on size.
        drawer.setBounds(0, 0, getWidth(), getHeight());
        drawer.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // super.onMeasure sets the measured size again from the same specs: the spec size under
        // AT_MOST and EXACTLY, and the suggested minimum under UNSPECIFIED. applyDefaultRadius
        // reads getWidth, which stays 0 before the first layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyDefaultRadius();
    }

    public void setImageDrawable(Drawable drawable) {
        // Other drawable types are ignored; for a TransformTransitionDrawable, only a current
        // frame that is a BitmapDrawable is used.
        if (drawable instanceof BitmapDrawable) {
            drawer.setBitmap(((BitmapDrawable) drawable).getBitmap());
            invalidate();
        } else if (drawable instanceof TransformTransitionDrawable && drawable.getCurrent() instanceof BitmapDrawable) {
            drawer.setBitmap(((BitmapDrawable) drawable.getCurrent()).getBitmap());
            invalidate();
        }
    }

    public void setImageResource(int resourceId) {
        // A positive resource id with an empty URL lets setImageBitmap accept the bitmap; a null
        // bitmap leaves the current image unchanged.
        setResId(resourceId);
        setURL("");

        Bitmap bitmap = UiUtils.loadBitmapResource(resourceId);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    public void setName(String name) {
        setNameWithRatio(name, 1);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // The radius is truncated to int; passing 0 while no bitmap is held makes the drawer drop
        // its bitmap paint objects.
        drawer.setCornerRadius((int) radius);
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setStyleStroke(boolean needStroke) {
        if (drawer != null) {
            drawer.setStrokeEnabled(needStroke);
        }
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setUseSquareBgByName(boolean square) {
        if (drawer != null) {
            // Square mode affects both the bitmap and the name background.
            drawer.setSquare(square);
        }
    }
}
