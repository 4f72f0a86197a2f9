/*
 * Abstract base for a full-screen popup that reveals a search bar with a circular animation over a
 * content layout and runs debounced searches as the user types. showAt shows the popup, hides the
 * bar and, 50 ms later, calls toggleSearchMode, which animates the bar in from the anchor rect and
 * focuses its edit text. Leaving search runs the reverse animation and closes the popup when it
 * ends. Each text change reposts searchRunnable, so subclasses' onSearch gets only the latest
 * keyword. Subclasses must set popupWindow, searchBar, listView, activity and inputMethodManager,
 * because this class never assigns them.
 */
package com.melnorix.talkmessage.components.popmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.ViewAnimUtils;
import com.melnorix.talkmessage.widget.SearchBar;

public abstract class SearchPopup {
    /**
     * Default debounce in milliseconds for all instances; subclasses can override getSearchDelay.
     */
    public static int searchDelay = 100;
    public PopupWindow popupWindow;
    /**
     * True while a reveal animation runs. toggleSearchMode returns early meanwhile, so a second
     * toggle is dropped, not queued.
     */
    private boolean animating = false;
    public SearchBar searchBar;
    public ListView listView;
    public String keyword;
    public Activity activity;
    public InputMethodManager inputMethodManager;
    public LayoutInflater inflater;
    /**
     * Layout given to showAt; it is hidden during search and made visible again when search ends.
     */
    RelativeLayout contentLayout;
    /**
     * Created once and installed on the popup by bindDismissCallback.
     */
    private SpecialPopupWindow.DismissListener dismissCallback;
    private AnimatorListenerAdapter animatorListener;
    /**
     * Direction of the latest toggle, which the shared animator listener reads at start and end.
     */
    private boolean searchMode;
    /**
     * Center source for the reveal; when it is null, toggles switch instantly.
     */
    private Rect anchorRect;

    /**
     * Full width and screen height; the last argument is PopupWindow's focusable flag.
     */
    public SpecialPopupWindow createPopup (View view) {
        return new SpecialPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, CommonFunc.getScreenHeight(), true);
    }

    /**
     * One listener serves every animation, so it reads searchMode at callback time.
     */
    private void ensureAnimatorListener() {
        if (animatorListener == null) {
            animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;

                    // When entering search, the edit text is focused and the keyboard requested
                    // only after the reveal finishes, and then the content is hidden.
                    if (searchMode) {
                        searchBar.setSearchMode( true );
                        searchBar.getEditTextView().setFocusable( true );
                        searchBar.getEditTextView().setFocusableInTouchMode( true );
                        searchBar.getEditTextView().requestFocus();
                        inputMethodManager.showSoftInput(searchBar.getEditTextView(), InputMethodManager.SHOW_IMPLICIT);

                        contentLayout.setVisibility( View.INVISIBLE );
                    } else {
                        // When leaving, dismissDirectly closes a SpecialPopupWindow without
                        // running the dismiss callback, and the text is cleared for the next show.
                        searchBar.setVisibility( View.GONE );

                        if (popupWindow instanceof SpecialPopupWindow) {
                            ((SpecialPopupWindow) popupWindow).dismissDirectly();
                        } else {
                            popupWindow.dismiss();
                        }

                        searchBar.getEditTextView().setText( "" );
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    // At start, the bar being revealed or the content being uncovered is made
                    // visible so it is on screen during the animation.
                    if (searchMode) {
                        searchBar.setVisibility( View.VISIBLE );
                    } else {
                        contentLayout.setVisibility( View.VISIBLE );
                    }
                }
            };
        }
    }

    private void bindDismissCallback () {
        // Bound once per instance and only for SpecialPopupWindow; a plain PopupWindow dismisses
        // normally.
        if (popupWindow instanceof SpecialPopupWindow && dismissCallback == null) {


            dismissCallback = new SpecialPopupWindow.DismissListener() {
                @Override
                public void onDismiss() {
                    // 判断键盘是否显示，如果键盘显示的话就只是隐藏键盘而不退出搜索界面
                    if (!KeyboardUtils.isKeyboardShowing( activity )) {
                        // With the keyboard hidden, search ends with animation and the popup
                        // closes when it finishes.
                        toggleSearchMode( anchorRect, false, true );
                    } else {
                        KeyboardUtils.hideKeyboardForEditText( activity, searchBar.getEditTextView() );
                    }

                    // Runs in both branches. Through the text watcher it also hides the list and
                    // posts a search with an empty keyword.
                    searchBar.getEditTextView().setText( "" );
                }
            };

            ((SpecialPopupWindow) popupWindow).setDismissListener( dismissCallback );
        }
    }

    /**
     * startSearch picks the direction. The animation needs both the flag and a non-null location;
     * otherwise the switch is instant.
     */
    private void toggleSearchMode(Rect location, boolean startSearch, boolean animation) {
        if (animating) return;

        this.searchMode = startSearch;

        if (location != null && animation) {
            // If search is ending and the popup is already gone, only the content is restored.
            if (!startSearch && !popupWindow.isShowing()) {
                contentLayout.setVisibility( View.VISIBLE );
                return;
            }

            ensureAnimatorListener();

            // cx is location.left plus half the rect's height, and cy is its top; for example, a
            // rect (100, 40, 180, 120) gives cx 140 and cy 40. x1 and x2 run from 0 to cx when
            // entering and from cx to 0 when leaving.
            int cx = location.left + location.height() / 2, cy = location.top;


            int x1 = startSearch ? 0 : cx;
            int x2 = startSearch ? cx : 0;

            Animator animator = ViewAnimUtils.createCircularReveal( searchBar, cx, cy, x1, x2 );
            animator.setDuration( 220 );
            animator.addListener( animatorListener );
            animator.start();
        } else {
            // The instant path repeats what the listener does at the end, but hides the content
            // with GONE instead of INVISIBLE.
            if (startSearch) {
                searchBar.setVisibility( View.VISIBLE );
                searchBar.setSearchMode( true );
                searchBar.getEditTextView().setFocusable( true );
                searchBar.getEditTextView().setFocusableInTouchMode( true );
                searchBar.getEditTextView().requestFocus();
                inputMethodManager.showSoftInput(searchBar.getEditTextView(), InputMethodManager.SHOW_IMPLICIT);

                contentLayout.setVisibility( View.GONE );
            } else {

                contentLayout.setVisibility( View.VISIBLE );

                // Closes directly, so the SpecialPopupWindow callback is not run.
                if (popupWindow.isShowing()) {
                    if (popupWindow instanceof  SpecialPopupWindow) {
                        ((SpecialPopupWindow) popupWindow).dismissDirectly();
                    } else {
                        popupWindow.dismiss();
                    }
                }
            }
        }
    }

    public void close() {
        closeAnimated( true );
    }



    /**
     * An animated close of a SpecialPopupWindow goes through the dismiss callback, so an open
     * keyboard is hidden instead of the search ending.
     */
    public void closeAnimated(boolean animated) {
        if (animated && popupWindow instanceof SpecialPopupWindow) {
            // 调用这个dismis方法将会调用 {@link #dismissCallback}
            popupWindow.dismiss();
        } else {
            // 不调用 {@link #dismissCallback}
            toggleSearchMode( anchorRect, false, animated );
        }
    }

    /**
     * Called from searchRunnable with the latest keyword, which may be empty.
     */
    abstract public void onSearch(String keyword);

    protected int getSearchDelay () {
        return searchDelay;
    }

    /**
     * A single instance, so removeRunnable can cancel the pending search before it is reposted.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            onSearch( keyword );
        }
    };




    /**
     * Must run after searchBar and listView are set.
     */
    protected void bindListeners () {
        searchBar.setOnCancelClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel ends search with animation, and the popup closes when it finishes.
                toggleSearchMode( anchorRect, false, true );
            }
        } );

        searchBar.getEditTextView().addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The result list is shown only for non-empty text.
                if(!StringUtils.isEmpty( s.toString()))
                {
                    listView.setVisibility( View.VISIBLE );
                }
                else
                {
                    listView.setVisibility( View.GONE );
                }
                keyword = s.toString();
                //发送 搜索消息
                MainThread.removeRunnable( searchRunnable );
                MainThread.postRunnableDelayed( searchRunnable, getSearchDelay() );
            }
        } );
    }

    /**
     * Unlike the dismiss callback, it always ends search; it hides the keyboard and clears the
     * text only when the keyboard was up.
     */
    public void exitSearch() {
        if( activity == null )
        {
            return;
        }
        // 判断键盘是否显示，如果键盘显示的话就只是隐藏键盘而不退出搜索界面
        if (KeyboardUtils.isKeyboardShowing( activity )) {
            KeyboardUtils.hideKeyboardForEditText( activity, searchBar.getEditTextView() );
            searchBar.getEditTextView().setText( "" );
        }

        toggleSearchMode( anchorRect, false, true );
    }

    /**
     * Colors only the first case-insensitive match. Positions come from the lowercased, trimmed
     * text and the display from the original case. For example, " Hello World " with keyword "wor"
     * gives a span from 6 to 9. Exceptions are caught and logged.
     */
    public void highlightKeyword (final TextView target) {

        try {
            String keyword = this.keyword;

            String candidate = target.getText().toString().trim();
            String candidate1 = candidate.toLowerCase();

            if (candidate1.contains( keyword.toLowerCase() )) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder( candidate );
                spannableStringBuilder.setSpan( new ForegroundColorSpan( UiUtils.getAppColor( 2131100073 ) ),
                        candidate1.indexOf( keyword.toLowerCase() ),
                        candidate1.indexOf( keyword.toLowerCase() ) + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE );

                target.setText( spannableStringBuilder );
            }
        } catch (Exception e) {
            Log.i( "Highlight", e.getMessage() );
        }
    }

    /**
     * Starts the reveal from the emoji tab when it is visible. Otherwise the rect is null and
     * search opens without animation.
     */
    public void showFromLayout(View anchor, RelativeLayout layout) {
        View tab = layout.findViewById( R.id.rl_emoji_tab );
        if (tab != null && tab.getVisibility() == View.VISIBLE) {
            showAt( anchor, layout, UiUtils.getViewRect( tab ) );
        } else {
            showAt( anchor, layout, null );
        }
    }

    public void showAt(View anchor, RelativeLayout contentLayout, final Rect rect) {
        this.anchorRect = rect;
        this.contentLayout = contentLayout;



        popupWindow.setBackgroundDrawable( new ColorDrawable( Color.parseColor( "#FFFFFFFF" ) ) );
        popupWindow.setAnimationStyle( R.style.PopupAnimation);

        // Shown at the bottom of the anchor's window.
        popupWindow.showAtLocation( anchor, Gravity.BOTTOM, 0, 0 );



        // The bar starts invisible and becomes visible when the delayed toggle's animation starts,
        // or at once when there is no rect.
        searchBar.setVisibility( View.INVISIBLE);


        searchBar.postDelayed( new Runnable() {
            @Override
            public void run() {
                toggleSearchMode( rect, true, true );
            }
        }, 50 );

        // Runs after the popup is shown; the callback is created only on the first call.
        bindDismissCallback();

        UiUtils.updatePopup( popupWindow );
    }
}
