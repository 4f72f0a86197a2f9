/*
 * Runs an enter or exit transition between a thumbnail rectangle and the full view, then falls
 * back to normal PhotoView drawing. animateIn, animateOut and animateOutFrom only set state and
 * pendingTransform and request a redraw. The next onDraw builds a TransformState from the bitmap,
 * the origin rect and the view size, draws the first frame and starts a ValueAnimator. Each update
 * writes scale, rect and background alpha into that shared state and invalidates, and onDraw
 * paints through the matrix from getBmpMatrix. The thumbnail rect must be set before a transition
 * starts.
 */
package com.melnorix.talkmessage.chat;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lanvevo.android.cache.BitmapUtils;
import com.melnorix.talkmessage.widget.chrisbanes.photoview.PhotoView;

public class ChatPreviewImage extends PhotoView {

    /**
     * 0 draws as a plain PhotoView, 1 runs the enter transition and 2 the exit; after an exit it
     * stays 2.
     */
    private int state = 0;

    private int originLeft, originTop, targetWidth, targetHeight;

    /**
     * Set by animateIn and animateOut; onDraw clears it only once a transition has been built and
     * started.
     */
    private boolean pendingTransform = false;

    private int alpha = 0;
    private Paint paint;
    private int backgroundColor = 0xff000000;

    /**
     * Cached bitmap of the drawable, used for the scale maths and cropping; rebuilt whenever it is
     * null or recycled.
     */
    private Bitmap bitmap2;
    private Matrix drawMatrix;

    private TransformState transform;

    private TransformListener transformListener;

    public ChatPreviewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatPreviewImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Walks the ContextWrapper chain to the hosting Activity; null when the view is not inside
     * one.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 计算出绘制用的矩阵drawMatrix
     */
    private void getBmpMatrix() {
        if (getDrawable() == null) return;
        if (transform == null) return;
        if (bitmap2 == null || bitmap2.isRecycled())
            bitmap2 = ((BitmapDrawable) getDrawable()).getBitmap();
        // Scales the bitmap, then shifts it so its centre sits at the centre of the current rect:
        // bitmap 400x200 at scale 0.5 becomes 200x100, and in a 100x100 rect the shift is (-50,
        // 0), cropping the sides.
        drawMatrix.setScale(transform.currentScale, transform.currentScale);
        drawMatrix.postTranslate(-(transform.currentScale * bitmap2.getWidth() / 2f - transform.currentRect.width / 2f),
                -(transform.currentScale * bitmap2.getHeight() / 2f - transform.currentRect.height / 2f));
    }

    private void init() {
        drawMatrix = new Matrix();
        paint = new Paint();
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
    }

    /**
     * 准备动画变化的参数：包括起始位置，结束位置等等
     */
    private void prepareTransform() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;
        if (bitmap2 == null || bitmap2.isRecycled()) {
            // If the drawable cannot be turned into a bitmap, no transition state is built and
            // onDraw draws nothing.
            try {
                bitmap2 = BitmapUtils.drawableToBitmap(drawable);
            } catch (Exception ignored) {
                return;
            }
        }
        // An existing state is kept, so animateIn reuses one from an earlier transition;
        // animateOut clears it first to force a rebuild.
        if (transform != null)
            return;
        // Before layout the view has no size; returning leaves transform null, so onDraw draws
        // nothing and retries on the next draw because pendingTransform stays set.
        if (getWidth() == 0 || getHeight() == 0)
            return;
        //赋值给类参数
        transform = new TransformState();

        float mw = (float) targetWidth / bitmap2.getWidth();
        float mh = (float) targetHeight / bitmap2.getHeight();
        // The larger ratio makes the bitmap cover the thumbnail, as a centre crop: bitmap 400x200
        // into 100x100 gives 0.25 and 0.5, so 0.5.
        transform.minScale = (mw > mh) ? mw : mh;

        mw = (float) getWidth() / bitmap2.getWidth();
        mh = (float) getHeight() / bitmap2.getHeight();
        // The smaller ratio fits the whole bitmap inside the view: 400x200 in 1080x1920 gives 2.7
        // and 9.6, so 2.7.
        transform.maxScale = (mw < mh) ? mw : mh;

        // startRect
        transform.startRect = new FrameRect();
        transform.startRect.left = originLeft;
        transform.startRect.top = originTop;
        transform.startRect.width = targetWidth;
        transform.startRect.height = targetHeight;

        // endRect
        transform.endRect = new FrameRect();
        float bw = bitmap2.getWidth() * transform.maxScale;
        float bh = bitmap2.getHeight() * transform.maxScale;
        // Centres the fitted bitmap: with the numbers above it is 1080x540 at left 0, top 690.
        transform.endRect.left = (getWidth() - bw) / 2f;
        transform.endRect.top = (getHeight() - bh) / 2f;
        transform.endRect.width = bw;
        transform.endRect.height = bh;

        transform.currentRect = new FrameRect();
    }

    /**
     * 执行进入或退出的过渡动画
     * @param direction 1 为进入，其他为退出
     */
    private void runTransform(final int direction) {
        if (transform == null)
            return;
        //定义一个变化参数的动画，当前Activity中View的变化是通过每次Canvas的translate/scale和调用
        final ValueAnimator animator = new ValueAnimator();
        // Both directions animate the same six values over 200 ms; the exit just swaps the start
        // and end of each.
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        if (direction == 1) {
            PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("scale", transform.minScale, transform.maxScale);
            PropertyValuesHolder left = PropertyValuesHolder.ofFloat("left", transform.startRect.left, transform.endRect.left);
            PropertyValuesHolder top = PropertyValuesHolder.ofFloat("top", transform.startRect.top, transform.endRect.top);
            PropertyValuesHolder width = PropertyValuesHolder.ofFloat("width", transform.startRect.width, transform.endRect.width);
            PropertyValuesHolder height = PropertyValuesHolder.ofFloat("height", transform.startRect.height, transform.endRect.height);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofInt("alpha", 0, 255);
            animator.setValues(scale, left, top, width, height, alpha);
        } else {
            //反向动画
            PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("scale", transform.maxScale, transform.minScale);
            PropertyValuesHolder left = PropertyValuesHolder.ofFloat("left", transform.endRect.left, transform.startRect.left);
            PropertyValuesHolder top = PropertyValuesHolder.ofFloat("top", transform.endRect.top, transform.startRect.top);
            PropertyValuesHolder width = PropertyValuesHolder.ofFloat("width", transform.endRect.width, transform.startRect.width);
            PropertyValuesHolder height = PropertyValuesHolder.ofFloat("height", transform.endRect.height, transform.startRect.height);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofInt("alpha", 255, 0);
            animator.setValues(scale, left, top, width, height, alpha);
        }
        //监听ValueAnimator的值
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public synchronized void onAnimationUpdate(ValueAnimator animation) {

                transform.currentScale = (float) animation.getAnimatedValue("scale");
                transform.currentRect.left = (float) animation.getAnimatedValue("left");
                transform.currentRect.top = (float) animation.getAnimatedValue("top");
                transform.currentRect.width = (float) animation.getAnimatedValue("width");
                transform.currentRect.height = (float) animation.getAnimatedValue("height");
                ChatPreviewImage.this.alpha = (int) animation.getAnimatedValue("alpha");

                ChatPreviewImage.this.invalidate();
                if (getActivity() != null)
                    getActivity().getWindow().getDecorView().invalidate();
            }
        });
        //定义动画的开始、结束的监听状态
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation)

            {
                // Only the enter transition returns to state 0 and normal PhotoView drawing; after
                // an exit the view keeps drawing the final frame at the thumbnail rect.
                if (direction == 1)
                    ChatPreviewImage.this.state = 0;
                // Reports the direction the transition ran with: 1 for enter, 2 for exit.
                if (transformListener != null)
                    transformListener.onTransformEnd(direction);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * The bitmap shown, converted from the drawable when no transition has taken it yet; null
     * without a drawable.
     */
    public Bitmap getBitmap() {
        if ((bitmap2 == null || bitmap2.isRecycled()) && getDrawable() != null) {
            bitmap2 = BitmapUtils.drawableToBitmap(getDrawable());
        }
        return bitmap2;
    }

    public int getState() {
        return state;
    }

    public void setOriginRect(int _targetWidth, int _targetHeight, int _originLeft, int _originTop) {
        this.targetWidth = _targetWidth;
        this.targetHeight = _targetHeight;
        originLeft = _originLeft;
        originTop = _originTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == getDrawable()) return;

        //绘制当前缩略图到大图的过程（to a bitmap in canvas）
        if (state == 1 || state == 2 || pendingTransform) {
            if (pendingTransform)
                prepareTransform();
            if (transform == null)
                return;
            if (pendingTransform) {
                //Image可以放大
                if (this.state == 1) {
                    // The first frame sits at the thumbnail for enter and at the fitted full-view
                    // rect for exit, matching the animator's start values.
                    transform.resetToStart();

                } else {
                    transform.resetToEnd();
                }
            }


            //设置透明度
            paint.setAlpha(alpha);
            // Fills the whole canvas with the background colour at the animated alpha, fading the
            // backdrop in or out.
            canvas.drawPaint(paint);
            // Saving the count first lets restoreToCount undo the translate, clip and matrix
            // together.
            int saveCount = canvas.getSaveCount();
            //设置保存点
            canvas.save();

            //画进动画的视图
            getBmpMatrix();
            canvas.translate(transform.currentRect.left, transform.currentRect.top);
            canvas.clipRect(0, 0, transform.currentRect.width, transform.currentRect.height);
            canvas.concat(drawMatrix);
            getDrawable().draw(canvas);
            canvas.restoreToCount(saveCount);
            if (pendingTransform) {
                pendingTransform = false;
                // state doubles as the direction, so 1 runs enter and 2 runs exit.
                runTransform(state);
            }
        } else {
            // Outside a transition the background is painted fully opaque behind the normal
            // PhotoView image.
            paint.setAlpha(255);
            canvas.drawPaint(paint);
            super.onDraw(canvas);
        }
    }

    public void animateIn() {
        state = 1;
        pendingTransform = true;
        invalidate();
    }

    /**
     * 动画缩小
     */
    public void animateOut() {
        state = 2;
        pendingTransform = true;
        Drawable drawable = getDrawable();
        // Reconverted from the current drawable so the exit uses the image now shown, not an older
        // cached bitmap.
        if (drawable != null)
            bitmap2 = BitmapUtils.drawableToBitmap(drawable);
        alpha = 255;
        // Cleared so the state is rebuilt from the current origin rect and view size; alpha 255
        // starts the backdrop fully visible.
        transform = null;
        prepareTransform();
        invalidate();
    }

    public void animateOutFrom(int _targetWidth, int _targetHeight, int _originLeft, int _originTop) {
        setOriginRect(_targetWidth, _targetHeight, _originLeft, _originTop);
        animateOut();
    }

    public void setBackGroundColor(int color) {
        // onDraw sets the paint alpha every frame, so the alpha part of this colour is replaced.
        backgroundColor = color;
        if (paint != null)
            paint.setColor(color);
    }

    public void setOnTransformListener(TransformListener listener) {
        transformListener = listener;
    }

    public interface TransformListener {
        void onTransformEnd(int direction);
    }

    private class FrameRect implements Cloneable {
        float left, top, width, height;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public String toString() {
            return "[" + "left:" + left + " top:" + top + " width:" + width + " height:" + height + "]";
        }
    }

    private class TransformState {
        FrameRect startRect, endRect, currentRect;
        float minScale, maxScale, currentScale;

        void resetToStart() {
            currentScale = minScale;
            try {
                // A copy, not the same object, because animator updates write into currentRect.
                currentRect = (FrameRect) startRect.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

        }

        void resetToEnd() {
            currentScale = maxScale;
            try {
                currentRect = (FrameRect) endRect.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }
}
