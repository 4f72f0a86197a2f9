/*
 * Extends TabLayout so that each tab shows a ColorTrackView whose fill follows the ViewPager.
 * setupWithViewPager builds one TabHolder per adapter page, titles its track, fills only the
 * selected tab and registers a fresh PageChangeListener. While the pager is dragged or settling,
 * that listener cross-fades neighbouring tracks. When a page is selected, it notifies the
 * TabListener and, 200 ms later, snaps every track to full or empty. The tabs list exists only
 * after setupWithViewPager has run.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.cache.MainThread;

import com.google.android.material.tabs.TabLayout;
import com.melnorix.talkmessage.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FileTabLayout extends TabLayout {
    private TabListener tabListener;
    private ArrayList<TabHolder> tabs;
    private boolean progressEnabled;
    private PageChangeListener pageChangeListener;

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Held weakly so that the pager's listener list does not keep this layout alive; once the
         * reference is cleared, scroll callbacks do nothing.
         */
        private final WeakReference<FileTabLayout> layoutRef;
        private int lastPosition = -1;
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;
        /**
         * A value of -1 means no selection is waiting. onPageSelected stores the new page here,
         * and the next scroll callback with a nonzero offset moves it into lastPosition.
         */
        private int pendingPosition = -1;

        public PageChangeListener(FileTabLayout tabLayout) {
            layoutRef = new WeakReference<>(tabLayout);
            lastPosition = tabLayout.getSelectedTabPosition();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            FileTabLayout tabLayout = layoutRef.get();
            if (tabLayout != null && positionOffset != 0.0f && positionOffsetPixels != 0) {
                // Only drags and the settle animation blend the tracks; idle-state scroll
                // callbacks leave them unchanged.
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING || scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                    tabLayout.updateTrackProgress(position, positionOffset, lastPosition, pendingPosition);
                }
                if (pendingPosition != -1) {
                    lastPosition = pendingPosition;
                    pendingPosition = -1;
                }
            }
        }

        @Override
        public void onPageSelected(final int selected) {
            if (tabListener != null) {
                tabListener.onTabChanged(selected);
                pendingPosition = selected;
            }
            // After the delay, the selected page's track is set to 1 and every other track to 0,
            // clearing any partial fill left by scrolling.
            MainThread.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < tabs.size(); i++) {
                        ColorTrackView colorTrackView = tabs.get(i).track;
                        colorTrackView.setProgress(0.0f);
                        if (selected == i) {
                            colorTrackView.setProgress(1.0f);
                        } else {
                            colorTrackView.setProgress(0.0f);
                        }
                    }
                }
            }, 200);
        }
    }

    public interface TabListener {
        void onTabChanged(int i);
    }

    private static final class TabHolder {
        private ColorTrackView track;

        TabHolder(Tab tab) {
            tab.setCustomView(2131493474);
            track = tab.getCustomView().findViewById(R.id.file_track);
        }
    }

    public FileTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressEnabled = false;
        init();
    }

    private void init() {
    }

    private void addTab(TabHolder tabHolder) {
        tabs.add(tabHolder);
    }

    // Cross-fades the track colours of the two tabs the pager is scrolling between.
    private void updateTrackProgress(int position, float offset, int lastPosition, int pendingPosition) {
        // Example: an offset of 0.3 between pages 1 and 2 gives tab 1 a progress of 0.7 and tab 2
        // a progress of 0.3. A nonzero offset means page position + 1 exists. progressEnabled is
        // set to false in the constructor and nowhere else here.
        if (!progressEnabled) {
            ColorTrackView colorTrackView = tabs.get(position).track;
            ColorTrackView colorTrackView2 = tabs.get(position + 1).track;
            colorTrackView.setDirection(1);
            colorTrackView2.setDirection(0);
            colorTrackView.setProgress(1.0f - offset);
            colorTrackView2.setProgress(offset);
            colorTrackView.setDirection(1);
        }
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    private TabHolder createTab(Tab tab) {
        return new TabHolder(tab);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        // The adapter is read before the superclass builds its tabs from it, and it must be
        // non-null because its count is used below.
        PagerAdapter adapter = viewPager.getAdapter();
        super.setupWithViewPager(viewPager);
        int currentIndex = getSelectedTabPosition();
        int count = adapter.getCount();
        // Clearing and reusing the list keeps the holders in step with the adapter when setup is
        // called again.
        if (this.tabs == null) {
            this.tabs = new ArrayList<>(count);
        } else {
            this.tabs.clear();
        }
        for (int i = 0; i < count; i++) {
            Tab customTabView = super.getTabAt(i);
            final TabHolder tabHolder = createTab(customTabView);
            tabHolder.track.setText(adapter.getPageTitle(i).toString());
            addTab(tabHolder);
            final ColorTrackView colorTrackView = tabHolder.track;
            if (i != currentIndex) {
                colorTrackView.setProgress(0.0f);
            } else {
                colorTrackView.setProgress(1.0f);
            }
        }
        // Removing the earlier listener stops repeated setup calls from stacking listeners on the
        // same pager.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new PageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }
}
