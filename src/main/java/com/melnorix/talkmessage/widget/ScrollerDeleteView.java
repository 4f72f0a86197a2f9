/*
 * Builds a row that slides horizontally to reveal an action area and then opens an input. The
 * constructor inflates a HorizontalScrollView, widens its content to the screen width minus the
 * content's margins and makes the input unfocusable. Tapping the delete button animates the scroll
 * to its end, slides slideView over and hands focus to the input. When the input loses focus it is
 * made unfocusable again and the row animates back to the start, showing the delete or alternate
 * button according to the delete button's visibility. The scroll view consumes its touches, so it
 * moves only under these animations.
 */
package com.melnorix.talkmessage.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnorix.talkmessage.R;

public class ScrollerDeleteView extends LinearLayout {

    private HorizontalScrollView scrollView;
    private View inputView;
    private ImageView deleteIcon;
    private View deleteButton;
    private LinearLayout contentLayout;
    private View altButton;
    private View slideView;
    private View actionView;

    public ScrollerDeleteView(Context context) {
        super(context);
        init();
    }

    public ScrollerDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollerDeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void setListeners() {
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToEnd();
            }
        });

        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops the user from dragging the scroll view by hand.
                return true;
            }
        });

        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Focus is switched off again, so the input can be re-entered only through
                    // scrollToEnd.
                    inputView.setFocusable(false);
                    inputView.setFocusableInTouchMode(false);
                    if (deleteButton.getVisibility() == VISIBLE) {
                        showActionView();
                    } else {
                        hideActionView();
                    }
                }
            }
        });
    }

    private void hideActionView() {
        deleteButton.setVisibility(GONE);
        altButton.setVisibility(VISIBLE);
        animateScrollTo(0);
    }

    private void showActionView() {
        deleteButton.setVisibility(VISIBLE);
        altButton.setVisibility(GONE);
        animateScrollTo(0);
    }

    private void scrollToEnd() {
        int width = scrollView.getWidth();
        // Example: a 1080 px viewport with a 1300 px child at scrollX 0 gives an offset of 220 and
        // a distance of 220. At scrollX 220 the distance is 0 and is raised to 1, so
        // animateScrollTo still takes its forward branch.
        int offset = Math.max(0, scrollView.getChildAt(0).getWidth() - width);
        int distance = Math.max(0, offset) - scrollView.getScrollX();
        animateScrollTo(Math.max(1, distance));
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
    }

    private void animateScrollTo(final int distance) {
        // Animating alpha from 1 to 1 leaves the view unchanged; the animator serves only as a 200
        // ms clock whose fraction drives the update listener.
        ValueAnimator anim = ObjectAnimator.ofFloat(ScrollerDeleteView.this, "alpha", 1F, 1F);
        anim.setDuration(200);
        int offset = (int) (inputView.getRight() - ScrollerDeleteView.this.getWidth() - slideView.getX() - actionView.getWidth() / 3);
        final float slideTranslationX = slideView.getTranslationX();
        final int startScrollX = scrollView.getScrollX();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A positive distance scrolls forward from the start position and slides slideView
                // from 0 to offset. Zero or less scrolls back to 0 and eases the slide from its
                // current translation to 0; showActionView and hideActionView both pass 0. For
                // example, at fraction 0.5 from scrollX 220 the scroll is 110.
                if (distance > 0) {
                    scrollView.scrollTo(startScrollX + (int) (distance * animation.getAnimatedFraction()), 0);
                    slideView.setTranslationX(offset * animation.getAnimatedFraction());
                } else {
                    scrollView.scrollTo(startScrollX - (int) (startScrollX * animation.getAnimatedFraction()), 0);
                    slideView.setTranslationX(slideTranslationX * (1f - animation.getAnimatedFraction()));
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        anim.start();
    }


    public void init() {
        // The scroll view is inflated without a parent and then added, so the findViewById calls
        // below search the newly attached tree and must come after addView.
        scrollView = (HorizontalScrollView) LayoutInflater.from(getContext()).inflate(R.layout.scrollerdelete, null, false);
        addView(scrollView);
        deleteIcon = (ImageView) findViewById(R.id.deleteIcon);
        // deleteButton and deleteIcon both refer to the view with id deleteIcon.
        deleteButton = findViewById(R.id.deleteIcon);
        contentLayout = (LinearLayout) findViewById(R.id.contentlayout);
        altButton = findViewById(R.id.altIcon);
        inputView = findViewById(R.id.inputLayout);
        slideView = findViewById(R.id.root_layout);
        actionView = findViewById(R.id.action);

        LinearLayout.LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
        int offset = params.getMarginStart() + params.getMarginEnd();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        System.out.println("width2 : " + displayMetrics.widthPixels);
        // Example: a 1080 px screen with 16 px start and end margins gives a content width of 1048
        // px.
        contentLayout.getLayoutParams().width = displayMetrics.widthPixels - offset;

        this.postInvalidate();

        inputView.setFocusable(false);
        inputView.setFocusableInTouchMode(false);

        setListeners();
    }

    /**
     * Sets the icon's visibility, then runs the matching show or hide path, which also animates
     * the row back to its start.
     */
    public void setDeleteiconShow(boolean show) {
        deleteIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            showActionView();
        } else {
            hideActionView();
        }
    }
}
