/*
 * Builds a search bar whose input rests shifted toward the center and, once focused, slides to the
 * left edge while the expandable area narrows to make room for a clear button. The clear button
 * reverses both motions. initViews inflates the layout, computes the resting offset after the
 * first layout, and wires the focus and click handlers. One WidthAnimationListener serves both
 * directions, and setExpanding sets its direction before each animation. Callers can watch text
 * changes, set the text or swap the container background.
 */
package com.melnorix.talkmessage.searcher;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melnorix.talkmessage.R;

public class SearchStretchingView extends FrameLayout {
    private ViewGroup expandView;
    private ViewGroup searchContainer;
    private View clearButton;
    private EditText searchInput;
    /**
     * Stays 0 until the runnable posted in initViews runs after layout.
     */
    private int defaultTranslation;

    public SearchStretchingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchStretchingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Re-enables focus before requesting it, because the clear button makes the input unfocusable.
     * The soft input is requested for the tapped view, which is either the container or the input.
     */
    private void showKeyboard(View view) {
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        searchInput.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }

    }

    private void initViews() {
        inflate(getContext(), 2131493718, this);
        expandView = (ViewGroup) findViewById(R.id.expand);
        searchContainer = (ViewGroup) findViewById(R.id.search_top_container);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.post(new Runnable() {
            //view布局完成后再计算宽度和位移
            @Override
            public void run() {
                int edittextWidth = searchContainer.getWidth();
                int inputWidth = searchInput.getWidth();
                // Example: container 800 wide, input 400 wide gives (800-400)/2 - 400/4 = 100 px
                // of resting shift.
                defaultTranslation = (edittextWidth - inputWidth) / 2 - inputWidth / 4;
                searchInput.setTranslationX(defaultTranslation);
                searchInput.setMaxWidth(edittextWidth);
            }
        });
        clearButton = findViewById(R.id.search_clear);
        WidthAnimationListener widthAnimationListener = new WidthAnimationListener();
        // Gaining focus, which follows a tap through showKeyboard, also slides the input to x=0
        // with the area shrinking.
        searchInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                }
                animateTranslation(searchInput, 0, widthAnimationListener.setExpanding(true));
            }
        });
        clearButton.setOnClickListener(v -> {
            searchInput.getText().clear();
            searchInput.clearFocus();
            // Clearing focus and then turning focusability off keeps the input from taking focus
            // back until showKeyboard re-enables it.
            searchInput.setFocusable(false);
            animateTranslation(searchInput, defaultTranslation, widthAnimationListener.setExpanding(false));
            InputMethodManager imm =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }

        });
        searchContainer.setOnClickListener((v) -> {
            showKeyboard(v);

        });
        searchInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(v);

            }
        });
    }

    private void animateTranslation(View view, float translation, ValueAnimator.AnimatorUpdateListener updateListener) {
        // Animates from the view's current translation, so a reversal starts from wherever the
        // input sits now.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), translation);
        animator.setDuration(200);
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        searchInput.addTextChangedListener(textWatcher);
    }

    public void setSearchBackground() {
        searchContainer.setBackground(getResources().getDrawable(2131230983));
    }

    public void setEditText(String text) {
        if (searchInput != null) {
            searchInput.setText(text);
        }
    }


    /**
     * Resizes expandView on every animation frame, in step with the input's slide, so the clear
     * button is uncovered or covered.
     */
    public class WidthAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        private boolean expanding;

        public ValueAnimator.AnimatorUpdateListener setExpanding(boolean expanding) {
            this.expanding = expanding;
            return this;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            int widthOfRootView = getWidth();
            int widthOfSearchContainer = expandView.getWidth();
            int widthOfWidget = clearButton.getWidth();
            ViewGroup.LayoutParams layoutParams =  expandView.getLayoutParams();
            // Example: root 1000 wide, clear button 100 wide. Expanding at fraction 0.5 gives 950
            // and at 1 gives 900; collapsing at fraction 1 gives 1000.
            if (expanding) {
                layoutParams.width = widthOfRootView - (int) (widthOfWidget * fraction);
            } else {
                layoutParams.width = widthOfRootView - (int) (widthOfWidget * (1 - fraction));
            }
            expandView.setLayoutParams(layoutParams);
        }
    }

}
