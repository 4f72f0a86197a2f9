/*
 * Circular check box that draws a ring, a filled disc and a white check mark, and animates between
 * checked and unchecked states. onLayout derives all geometry from the view width and stroke
 * width, and onDraw paints from the shared fields sweepAngle, alpha and checkProgress.
 * setCheckedWithAnimation either sets those fields to their end values at once or starts a 250 ms
 * ValueAnimator that updates them on every frame and invalidates; a running animator is cancelled
 * before a new one starts. The checked flag changes only in setCheckedWithAnimation, since touches
 * go to the base View unchanged.
 */
package com.melnorix.talkmessage.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.melnorix.talkmessage.R;

public class AnimCheckBox extends View {

    public interface CheckedChangeListener{
        public void onChange(boolean checked);
    }

    /**
     * Side length in pixels from getWidth in onLayout; all check mark coordinates are measured
     * from the view's top-left corner.
     */
    private int size;
    private Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );

    private RectF arcBounds = new RectF();
    private RectF circleBounds = new RectF();

    /**
     * Degrees of ring drawn by the first arc: 0 when checked, 360 when unchecked, animated in
     * between.
     */
    private float sweepAngle;
    private float startOffset;
    private float padding;
    private float midPoint;
    private float checkLength;
    /**
     * Distance travelled along the check path, from 0 (no mark) to checkLength + midPoint -
     * padding (complete mark).
     */
    private float checkProgress;

    private Path checkPath = new Path();

    /**
     * Sines of two complementary angles; onLayout uses them with the ring radius to place the
     * start of the check mark.
     */
    private final double sinSmallAngle = Math.sin( Math.toRadians( 27 ) );
    private final double sinLargeAngle = Math.sin( Math.toRadians( 63 ) );
    /**
     * Starts checked, and onLayout fills checkProgress to match, so a fresh view shows the full
     * mark with zero sweep and full disc alpha.
     */
    private boolean checked = true;
    private int alpha = 255;
    private int strokeWidth = 2;
    private int currentColor = Color.BLUE;

    /**
     * Fill colour of the disc, and the ring colour while checked; setColors writes
     * checkedColorValue and uncheckedColor instead.
     */
    private int checkedColor = Color.parseColor("#00bf1a");
    private int uncheckedColor = Color.TRANSPARENT;

    private int checkedColorValue = Color.WHITE;

    private CheckedChangeListener listener;

    private ValueAnimator currentAnimator;


    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    /**
     * Truncates toward zero: 3dp at density 1.5 gives 4px, not 4.5.
     */
    private int dpToPx(int dp) {

        return (int) (dp
                * getContext().getResources().getDisplayMetrics().density);
    }




    /**
     * Two arcs from 202° cover the whole ring between them, sweepAngle clockwise and sweepAngle -
     * 360 counter-clockwise, both in currentColor; the disc is then drawn with FILL style at the
     * animated alpha, so the full 360° arc paints a solid circle inset half a stroke inside the
     * ring.
     */
    private void drawCircle(Canvas canvas) {

        setupBorderPaint();
        canvas.drawArc(arcBounds, 202, sweepAngle, false, paint);

        setupStrokePaint();
        canvas.drawArc(arcBounds, 202, sweepAngle - 360, false, paint);

        setupFillPaint();
        canvas.drawArc(circleBounds, 0, 360, false, paint);
    }

    /**
     * The mark is a 45° short leg from (padding, startOffset + padding) to the corner (size*2/3 -
     * startOffset, size*2/3), then a long leg rising to the right; checkProgress is measured along
     * x.
     */
    private void drawCheckMark(Canvas canvas) {
        if (checkProgress == 0) {
            return;
        }

        setupCheckPaint();

        checkPath.reset();

        // Phase one grows the short leg; size * 2 / 3 is integer arithmetic (100 gives 66). With
        // size 120 and stroke 6 this phase ends near 41.5, exactly at the corner.
        if (checkProgress <= size * 2 / 3 - startOffset - padding) {
            checkPath.moveTo(padding, startOffset + padding);
            checkPath.lineTo(padding + checkProgress, padding + startOffset + checkProgress);
        } else if (checkProgress <= checkLength) {
            checkPath.moveTo(padding, startOffset + padding);
            checkPath.lineTo(size * 2 / 3 - startOffset, size * 2 / 3);
            checkPath.lineTo(checkProgress + padding,
                    size * 2 / 3 - (checkProgress - (size * 2 / 3 - startOffset - padding)));
        } else {
            float progressOffset = checkProgress - checkLength;
            checkPath.moveTo(padding + progressOffset, startOffset + padding + progressOffset);
            checkPath.lineTo(size * 2 / 3 - startOffset, size * 2 / 3);
            checkPath
                    .lineTo(checkLength + padding + progressOffset, size * 2 / 3 - (checkLength
                            - (size * 2 / 3 - startOffset - padding) + progressOffset));
        }
        canvas.drawPath(checkPath, paint);
    }



    /**
     * Styleable index 2 is the stroke width, 1 the ring colour and 0 the fill colour. The default
     * stroke of 2 is in dp and converted on both branches, so strokeWidth holds pixels from here
     * on, before onLayout uses it.
     */
    private void readAttributes(AttributeSet attrs) {

        if (attrs != null) {

            TypedArray a =
                    getContext().obtainStyledAttributes(attrs, R.styleable.AnimCheckBox);


            strokeWidth = (int) a.getDimension(2, dpToPx(strokeWidth));

            currentColor = a.getColor(1, currentColor);
            checkedColor = a.getColor(0, checkedColor);

            a.recycle();
        } else {
            strokeWidth =  dpToPx(strokeWidth);
        }

        paint.setStyle( Paint.Style.STROKE );
        paint.setStrokeWidth( strokeWidth );
        paint.setColor( currentColor );
    }

    /**
     * All drawing shares one Paint, so each setup method resets the style, width, colour and alpha
     * its step needs before the arc or path is drawn.
     */
    private void setupStrokePaint() {

        paint.setStrokeWidth( strokeWidth );
        paint.setStyle( Paint.Style.STROKE );
        paint.setColor( currentColor );
        paint.setAlpha( 255 );
    }

    private void setupCheckPaint() {

        paint.setAlpha( 255 );
        paint.setStyle( Paint.Style.STROKE );
        paint.setStrokeWidth( strokeWidth );
        paint.setColor( Color.WHITE );
    }

    private void setupFillPaint() {

        paint.setStyle( Paint.Style.FILL );
        paint.setColor( checkedColor );
        // setColor also replaces the alpha with the colour's own, so the animated alpha must be
        // applied after it.
        paint.setAlpha( alpha );
    }

    private void setupBorderPaint() {

        paint.setAlpha( 255 );
        paint.setStyle( Paint.Style.STROKE );
        paint.setStrokeWidth( strokeWidth );
        paint.setColor( currentColor );
    }

    /**
     * Cancelling first keeps two animators from writing the shared sweepAngle, alpha and
     * checkProgress at once; the direction follows the checked flag, which is already updated.
     */
    private void animateToggle() {

        clearAnimation();
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        if (checked) {
            animateCheck();
        } else {
            animateUncheck();
        }
    }

    private void animateCheck() {

        ValueAnimator animator = new ValueAnimator();
        currentAnimator = animator;

        // As the fraction runs from 0 to 1, checkProgress grows linearly to totalRange, alpha
        // rises to 255, and the sweep falls from 360 to 0 by splitPoint and then stays 0. With
        // size 120: totalRange ≈ 84.7 and splitPoint ≈ 68.0 / 84.7 ≈ 0.80, so the ring closes
        // exactly when the mark reaches checkLength.
        final float totalRange = checkLength + midPoint - padding;
        final float splitPoint = checkLength / totalRange;
        final float degreesScale = 360 / splitPoint;
        animator.setFloatValues( 0, 1 );
        animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate( ValueAnimator animation ) {

                float progress = animation.getAnimatedFraction();
                checkProgress = totalRange * progress;
                if (progress <= splitPoint) {
                    sweepAngle = (int) ((splitPoint - progress) * degreesScale);
                } else {
                    sweepAngle = 0;
                }
                alpha = (int) (progress * 255);

                invalidate();
            }
        } );
        animator.setInterpolator( new AccelerateDecelerateInterpolator() );
        animator.setDuration( 250 ).start();
    }

    private void animateUncheck() {

        ValueAnimator animator = new ValueAnimator();
        currentAnimator = animator;

        // Mirror of animateCheck: checkProgress falls to 0 and alpha to 0, while the sweep stays 0
        // until splitPoint and then grows to 360. With size 120, splitPoint ≈ 16.6 / 84.7 ≈ 0.20,
        // the fraction at which checkProgress drops back to checkLength.
        final float totalRange = (checkLength + midPoint - padding);
        final float splitPoint = (midPoint - padding) / totalRange;
        final float degreesScale = 360 / (1 - splitPoint);
        animator.setFloatValues( 0, 1 );
        animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate( ValueAnimator animation ) {

                float progress = animation.getAnimatedFraction();
                checkProgress = totalRange * (1 - progress);
                if (progress >= splitPoint) {
                    sweepAngle = (int) ((progress - splitPoint) * degreesScale);
                } else {
                    sweepAngle = 0;
                }
                alpha = (int) ((1 - progress) * 255);

                invalidate();
            }
        } );
        animator.setInterpolator( new AccelerateDecelerateInterpolator() );
        animator.setDuration( 250 ).start();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public boolean isChecked() {

        return checked;
    }

    public void setChecked( boolean checked ) {

        setCheckedWithAnimation( checked, false );
    }

    /**
     * A call with the current state returns without notifying the listener. Otherwise the flag
     * changes first so animateToggle picks the right direction, and the listener fires straight
     * away, before any animation ends.
     */
    public void setCheckedWithAnimation( boolean checked, boolean animated ) {

        if (checked == this.checked) {
            return;
        }

        this.checked = checked;

        if (animated) {
            animateToggle();

        } else {

            // The checked end values match what animateCheck reaches, including checkProgress
            // equal to its totalRange.
            if (checked) {
                this.alpha = 255;
                this.sweepAngle = 0;
                this.checkProgress = (checkLength + midPoint - padding);
                this.currentColor = checkedColorValue;
            } else {
                this.alpha = 0;
                this.sweepAngle = 360;
                this.checkProgress = 0;
                this.currentColor = uncheckedColor;
            }

            invalidate();
        }

        if (listener!=null){
            listener.onChange(this.checked);
        }
    }

    /**
     * Stores the colours the non-animated branch of setCheckedWithAnimation assigns to
     * currentColor; no redraw is requested.
     */
    public void setColors(int uncheckColor,int checkedColor){
        uncheckedColor = uncheckColor;
        checkedColorValue = checkedColor;
    }

    @Override
    protected void onDraw( Canvas canvas ) {

        super.onDraw( canvas );
        // currentColor is reassigned from the checked flag on every draw, checkedColor when
        // checked and a fixed grey otherwise, so the ring is drawn in these colours whatever value
        // was assigned before.
        if (isChecked()){
            this.currentColor = checkedColor;
        }else{
            this.currentColor = Color.parseColor("#B2B2B2");
        }

        drawCircle( canvas );
        drawCheckMark( canvas );
    }

    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {

        super.onLayout( changed, left, top, right, bottom );

        size = getWidth();
        // For size 120 and stroke 6: radius 54; startOffset = 60 - (54·sin27° + 54 - 54·sin63°) ≈
        // 29.6; padding = 54·(1 - sin63°) + 3 ≈ 8.9; midPoint ≈ 8.9 + (80 - 29.6)·0.33 ≈ 25.5;
        // checkLength = 120 - ((40 + 29.6)·0.38 + 25.5) ≈ 68.0. The halves and thirds of ints use
        // integer division.
        int radius = ( getWidth() - strokeWidth * 2 ) / 2;
        arcBounds.set( strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth );
        circleBounds.set( arcBounds );
        circleBounds.inset( strokeWidth / 2, strokeWidth / 2 );

        double m = size / 2;
        startOffset = (float) ( m - ( radius * sinSmallAngle + ( radius - ( radius * sinLargeAngle ) ) ) );
        padding = (float) ( radius * ( 1 - sinLargeAngle ) ) + strokeWidth / 2;

        midPoint = padding + ( size * 2 / 3 - startOffset ) * .33f;

        float endSplitPointPercent = .38f;
        float startPoint = 0;
        checkLength = size - ( ( size / 3 + startOffset ) * endSplitPointPercent + startPoint + midPoint );
        // Each layout resets checkProgress to the full or empty value for the current checked
        // flag.
        checkProgress = checked ? checkLength + midPoint - padding : 0;
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {

        int widthSize = MeasureSpec.getSize( widthMeasureSpec );
        int heightSize = MeasureSpec.getSize( heightMeasureSpec );
        int widthMode = MeasureSpec.getMode( widthMeasureSpec );
        int heightMode = MeasureSpec.getMode( heightMeasureSpec );

        // When both dimensions are AT_MOST, the side becomes 40dp less margins, the smaller of the
        // horizontal and vertical results; this requires MarginLayoutParams. At density 2 with 4px
        // left and right margins: min(80 - 8, 80) = 72px.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            widthSize =
                    Math.min( dpToPx( 40 ) - lp.leftMargin - lp.rightMargin, dpToPx( 40 ) - lp.bottomMargin
                            - lp.topMargin );
            heightSize = widthSize;
        }

        // Padding is then subtracted, and the smaller side is used for both dimensions, so the
        // measured view is always square.
        int estimatedSize =
                Math.min( widthSize - getPaddingLeft() - getPaddingRight(), heightSize
                        - getPaddingBottom() - getPaddingTop() );

        setMeasuredDimension( estimatedSize, estimatedSize );
    }

    @Override
    protected void onRestoreInstanceState( Parcelable state ) {

        super.onRestoreInstanceState( state );
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        return super.onSaveInstanceState();
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {

        return super.onTouchEvent(event);
    }

    /**
     * Only one listener is held; a new one replaces the old, and null stops notifications.
     */
    public void setOnCheckedChangeListener(CheckedChangeListener listener){
        this.listener = listener;
    }

}
