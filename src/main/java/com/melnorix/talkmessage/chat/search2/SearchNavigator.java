/*
 * Drives in-chat search: a search bar above the list and a previous/next/count row below it.
 * Typing restarts a debounced searchTask, which clears old hits and calls the subclass's search.
 * That search fills selectedIds with local sequence ids and then calls updateCounter.
 * refreshNavigation shows "position/size", sets the buttons and calls refreshResults.
 * refreshResults scrolls to the current hit if it is loaded, or else asks the subclass to load a
 * page around it. setActivity must come before setupSearchBar, since setup and every view lookup
 * go through the activity.
 */
package com.melnorix.talkmessage.chat.search2;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchNavigator {
    /**
     * Posted DEBOUNCE_MS after the last text change; a clear query blanks the counter and starts
     * no search.
     */
    Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            SearchNavigator.this.clearSelection();
            String q = SearchNavigator.this.searchBar.getEditTextView().getText().toString().trim();
            if (q.isEmpty()) {
                SearchNavigator.this.resetNavButtons();
                return;
            }
            SearchNavigator.this.search(q);
        }
    };
    ViewStub navStub;
    /**
     * Local sequence ids of the hits, in the order search returned them; position indexes this
     * list counting from 1.
     */
    public List<Long> selectedIds = new ArrayList<>();
    public SearchBar searchBar;
    public ImageView prevButton;
    public ImageView nextButton;
    public TextView counterText;
    public long sessionId;
    /**
     * One-based index of the current hit; it stays within 1..selectedIds.size() when hits exist,
     * and every reset sets it back to 1.
     */
    public int position;
    public ChatActivity activity;
    /**
     * Set to true by refreshNavigation once a hit is shown and reported by isActive.
     */
    public boolean active;

    /**
     * Milliseconds the text must stay unchanged before searchTask runs.
     */
    public static int DEBOUNCE_MS = 300;
    /**
     * Page size the subclasses use when they request messages around the current hit.
     */
    public static int PAGE_SIZE = 30;

    /** The search bar over the list. */
    public SearchBar getTopBar() {
        return searchBar;
    }

    /** The previous / next / count row under the list. */
    public View getBottomBar() {
        // Valid only after initNavigation, because the nav row is the parent of counterText.
        return (View) counterText.getParent();
    }

    public void close() {
        // Cancels a pending debounced search so it cannot run after the activity leaves search
        // mode.
        MainThread.removeRunnable(searchTask);
        this.activity.exitSearchMode();
        selectedIds.clear();
        clearSelection();
    }

    private void resetNavButtons() {
        prevButton.setClickable(false);
        nextButton.setClickable(false);
        nextButton.setSelected(false);
        prevButton.setSelected(false);
        counterText.setText("");
    }

    /**
     * Returns true when the adapter is empty or its ends have no message, so refreshResults
     * scrolls instead of loading; otherwise it checks whether the current id lies between the
     * first and last items' sequences, inclusive. With 100..160 loaded, 130 gives true and 170
     * gives false.
     */
    public boolean isPositionLoaded() {
        if (activity.getMessageAdapter().isEmpty()) return true;
        if (activity.getMessageAdapter().getItem(0) == null) return true;
        ChatMessageItem top = activity.getMessageAdapter().getItem(0).getMessage();
        ChatMessageItem bottom = activity.getMessageAdapter().getItem(activity.getMessageAdapter().getCount() - 1).getMessage();
        if (top == null || bottom == null) return true;
        long id = getCurrentId();
        return !(id < top.getLocalSeq() || id > bottom.getLocalSeq());
    }

    public void updateCounter() {
        if (selectedIds.isEmpty()) {
            // With no hits, only the text changes; the buttons keep the state set by
            // clearSelection, which is disabled.
            counterText.setText(R.string.chat_search_no_results);
        } else {
            refreshNavigation();
        }
    }

    public void refreshNavigation() {
        active = true;
        // For example, the second of five hits shows "2/5".
        counterText.setText(position + "/" + selectedIds.size());
        // A single hit disables both buttons; at the first of several hits only next is enabled,
        // at the last only prev, and in between both are.
        if (position == this.selectedIds.size() && position == 1) {
            prevButton.setClickable(false);
            nextButton.setClickable(false);
            nextButton.setSelected(false);
            prevButton.setSelected(false);
        } else if (position <= 1) {
            prevButton.setClickable(false);
            nextButton.setClickable(true);
            nextButton.setSelected(true);
            prevButton.setSelected(false);
        } else if (position >= selectedIds.size()) {
            nextButton.setClickable(false);
            prevButton.setClickable(true);
            nextButton.setSelected(false);
            prevButton.setSelected(true);
        } else {
            prevButton.setClickable(true);
            nextButton.setClickable(true);
            nextButton.setSelected(true);
            prevButton.setSelected(true);
        }
        refreshResults();
    }

    /**
     * Position 3 reads index 2; an empty list gives 0, which matches no loaded message.
     */
    public long getCurrentId() {
        if (selectedIds != null && !selectedIds.isEmpty()) {
            synchronized (selectedIds) {
                Long id = selectedIds.get(this.position - 1);
                return id != null ? id : 0;
            }
        }
        return 0;
    }

    public SearchBar getSearchBar() {
        return searchBar;
    }

    /**
     * Scans the whole adapter, and if several items match the last one wins; it returns 0 when
     * nothing matches.
     */
    public int findIndexOfCurrent() {
        int idx = 0;
        for (int i = 0; i < activity.getMessageAdapter().getCount(); i++) {
            if (activity.getMessageAdapter().getItem(i).getMessage().getLocalSeq() == getCurrentId()) {
                idx = activity.getMessageAdapter().indexOfMessage(activity.getMessageAdapter().getItem(i).getMessage().getSceneId());
            }
        }
        return idx;
    }

    public ViewStub getViewStub() {
        return navStub;
    }

    /**
     * Unlike clearSelection, this leaves the silent flags on loaded items and does not redraw the
     * list.
     */
    public void reset() {
        position = 1;
        counterText.setText("");
        if (selectedIds != null)
            selectedIds.clear();
        prevButton.setClickable(false);
        nextButton.setClickable(false);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Unflags every loaded item, drops all hits, disables the buttons and redraws, so the list
     * shows no highlight.
     */
    public void clearSelection() {
        position = 1;
        for (int i = 0; i < activity.getMessageAdapter().getCount(); i++) {
            activity.getMessageAdapter().getItem(i).getMessage().setSilent(false);
        }
        if (selectedIds != null) selectedIds.clear();
        prevButton.setClickable(false);
        nextButton.setClickable(false);
        activity.getMessageAdapter().notifyDataSetChanged();
    }

    public void setActivity(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Gives the adapter the hit list and redraws; then it either scrolls to each item matching the
     * current id or loads a page around it, and that page later arrives through the activity.
     */
    public void refreshResults() {
        if (selectedIds == null) return;
        if (activity.isFinishing()) return;
        if (activity.getMessageAdapter() == null) return;
        activity.getMessageAdapter().setSelectedIds(selectedIds);
        activity.getMessageAdapter().notifyDataSetChanged();
        if (isPositionLoaded()) {
            for (int i = 0; i < activity.getMessageAdapter().getCount(); i++) {
                if (activity.getMessageAdapter().getItem(i).getMessage().getLocalSeq() == getCurrentId()) {
                    int results = activity.getMessageAdapter().indexOfMessage(activity.getMessageAdapter().getItem(i).getMessage().getSceneId());
                    scrollToPosition(results);
                }
            }
        } else {
            loadMessages();
        }

    }

    public void initNavigation() {
        if (navStub == null) {
            // On the first call the stub is inflated and the row's views are looked up; later
            // calls only show the row again.
            navStub = (ViewStub) activity.findViewById(R.id.navigationStub);
            navStub.inflate();
            prevButton = (ImageView) activity.findViewById(R.id.nav_prev);
            nextButton = (ImageView) activity.findViewById(R.id.nav_next);
            counterText = (TextView) activity.findViewById(R.id.nav_count);
        } else {
            navStub.setVisibility(View.VISIBLE);
        }

        // Each click moves position by one within 1..size and refreshes, which scrolls to the new
        // hit or loads the page around it.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position >= selectedIds.size()) return;
                position++;
                refreshNavigation();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position <= 1) return;
                position--;
                refreshNavigation();

            }
        });

        // Every call ends with position 1, an empty counter and both buttons disabled.
        reset();
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setupSearchBar() {
        // Hides the activity's usual navigation bar and places the new search bar in the
        // relative-layout navigation bar.
        UiUtils.setGone(activity.getFlNavigationBar());
        searchBar = new SearchBar(activity);
        RelativeLayout root = (RelativeLayout) searchBar.findViewById(R.id.root_search_bar);
        // setBackground exists from API 16; older devices use setBackgroundDrawable for the same
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackground(UiUtils.getCachedDrawable(R.color.chat_bg));
        } else {
            root.setBackgroundDrawable(UiUtils.getCachedDrawable(R.color.chat_bg));
        }

        root.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        searchBar.setLayoutParams(params);
        activity.getRlNavigationBar().addView(searchBar);
        searchBar.setShowCancelButton(true);
        searchBar.getEditTextView().setHint(R.string.search);
        searchBar.getEditTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                // Returning false leaves the keyboard action unhandled, so the default editor
                // behaviour proceeds.
                return false;
            }
        });
        searchBar.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        initNavigation();
        searchBar.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // debounce: restart the pending search on every change
                MainThread.removeRunnable(searchTask);
                MainThread.postRunnableDelayed(searchTask, DEBOUNCE_MS);
            }
        });
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Runs on the main thread and makes localId the only hit at position 1; the counter is written
     * only if the nav row exists, and refreshResults then scrolls to that message or loads a page
     * around it.
     */
    public void selectMessage(long localId) {
        MainThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                position = 1;
                selectedIds.clear();
                selectedIds.add(localId);
                if (counterText != null) {
                    resetNavButtons();
                    counterText.setText(position + "/" + selectedIds.size());
                }
                refreshResults();
            }
        });

    }

    /**
     * Both subclasses fetch ids on the IO controller, replace selectedIds and post updateCounter
     * to the main thread.
     */
    public abstract void search(String key);

    /**
     * Gets an adapter index found through indexOfMessage.
     */
    public abstract void scrollToPosition(int pos);


    /**
     * Called from refreshResults when the current hit lies outside the loaded range.
     */
    public abstract void loadMessages();


}
