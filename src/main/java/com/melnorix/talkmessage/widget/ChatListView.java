/*
 * A ListView for chat messages that starts paged loads when the user reaches its top or bottom
 * edge. It adds one ChatListViewHeader as the list header, another as a footer, and a fixed-size
 * spacer footer after that. It registers itself as its own scroll listener and passes every scroll
 * callback on to the listener given through setOnScrollListener. Top loads started by scrolling or
 * dragging wait until loadLocked is cleared, which happens on finger up. Bottom loads start
 * whenever the last row is shown in BOTTOM or TWO_DIRECTIONS mode. Each load records its edge in
 * currentMessageLoadPosition, which finishRefresh and setIsLoadMore later act on.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.UploadProgressListener;
import com.melnorix.talkmessage.widget.listview.PaddingListView;

public class ChatListView extends PaddingListView implements AbsListView.OnScrollListener {
    /**
     * When false, startLoadMore puts the footer back to normal and skips onLoadMore; setIsLoadMore
     * changes it while the current position is BOTTOM.
     */
    private boolean bottomLoadEnabled;
    private View footerSpacer;
    private ChatListViewHeader footerView2;
    /**
     * Set when the header scroller starts; onTouchEvent starts a refresh only while it is true,
     * and animateHeaderBack uses it to skip an almost collapsed header.
     */
    private boolean headerLoading;
    /**
     * Height of the header's inner content, read once at first layout; it stays 0 until then, so
     * scroller runs started earlier cover no distance.
     */
    private int headerHeight;
    private Scroller scroller2;
    private boolean topLoadEnabled;
    /**
     * Raw Y of the last touch event handled; -1 means no gesture is being tracked.
     */
    private float downY;
    private ChatListViewHeader headerView2;
    private RelativeLayout headerContent;
    private AbsListView.OnScrollListener scrollListener;
    private DrawListener drawListener;
    private RefreshListener refreshListener;
    /**
     * While true, scroll-triggered top loads and drag-triggered refreshes are skipped; each load
     * start sets it and unlockLoading clears it.
     */
    private boolean loadLocked;
    private boolean isHistoryByKey;
    /**
     * Which edges may trigger loads; setMessageLoadMoreMode moves the old value into
     * lastMessageLoadMoreMode before replacing it.
     */
    private LoadMoreMode messageLoadMoreMode;
    private LoadMoreMode lastMessageLoadMoreMode;
    /**
     * Lets onScrollStateChanged tell the adapter only when scrolling starts or stops, not on every
     * state event.
     */
    private boolean scrolling;
    /**
     * Edge of the load most recently handed to the RefreshListener: TOP from startRefresh, BOTTOM
     * from startLoadMore.
     */
    private LoadMoreMode currentMessageLoadPosition;
    private int lastFirstVisible; // list view第一个可见的item
    private long lastScrollTime; // 上次滚动的时间

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        downY = -1;
        headerLoading = false;

        // 顶部和底部加载的默认状态
        topLoadEnabled = true;
        bottomLoadEnabled = true;
        loadLocked = true;
        // 这个变量用来跟踪上次加载的方式.
        messageLoadMoreMode = LoadMoreMode.TOP;
        lastMessageLoadMoreMode = LoadMoreMode.TOP;
        scrolling = false;
        // 当前处于底部加载还是顶部加载
        currentMessageLoadPosition = LoadMoreMode.TOP;
        lastFirstVisible = 0;
        lastScrollTime = 0;

        this.init(context);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        downY = -1;
        headerLoading = false;

        // 顶部和底部加载的默认状态
        topLoadEnabled = true;
        bottomLoadEnabled = true;
        loadLocked = true;
        // 这个变量用来跟踪上次加载的方式.
        messageLoadMoreMode = LoadMoreMode.TOP;
        lastMessageLoadMoreMode = LoadMoreMode.TOP;
        scrolling = false;
        currentMessageLoadPosition = LoadMoreMode.TOP;
        lastFirstVisible = 0;
        lastScrollTime = 0;

        this.init(context);
    }

    private void init(Context context) {
        scroller2 = new Scroller(context, new DecelerateInterpolator());
        // The list's real listener is set through super, because the overridden
        // setOnScrollListener only stores an outside listener for forwarding.
        super.setOnScrollListener(this);

        headerView2 = new ChatListViewHeader(context);
        // The inner content view, not the header wrapper, supplies headerHeight.
        headerContent = headerView2.findViewById(R.id.xlistview_header_content);
        this.addHeaderView(headerView2);

        footerView2 = new ChatListViewHeader(context);
        this.addFooterView(footerView2);
        footerView2.setState(ChatListViewHeader.STATE_NORMAL);

        // init header height
        headerView2.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener right after the first layout captures the height
                        // once; later size changes of the content are not picked up.
                        headerHeight = headerContent.getHeight();
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });

        footerView2.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });

        // A square view of the common page margin is added after the load footer, which leaves
        // space below the last row.
        footerSpacer = new View(getContext());
        int footerSpacerMargin = (int) getResources().getDimension(R.dimen.common_page_margin);
        AbsListView.LayoutParams footerSpacerLayoutParams = new AbsListView.LayoutParams(footerSpacerMargin, footerSpacerMargin);
        footerSpacer.setLayoutParams(footerSpacerLayoutParams);
        addFooterView(footerSpacer);
    }

    /**
     * Starts a 400 ms vertical scroller run of headerHeight and marks headerLoading. It does
     * nothing when there is no header or the header shows zero height.
     */
    private void animateHeaderBack() {
        if (headerView2 == null) {
            return;
        }
        int height = headerView2.getVisiableHeight();

        if (height == 0) {
            return;
        }

        // A header that is already loading and shows 4 px or less is left alone, so an almost
        // collapsed header does not restart the run.
        if (headerLoading && height <= 4) {
            return;
        }

        headerLoading = true;
        scroller2.startScroll(0, 0, 0, headerHeight, 400);
        invalidate();
    }

    private void startLoadMore() {
        // The lock is set before any check, so loads stay locked even when the footer is missing
        // or bottom loading is off.
        loadLocked = true;
        if (footerView2 == null) {
            return;
        }
        //若底部加载不允许执行加载
        if (!bottomLoadEnabled) {
            footerView2.setState(ChatListViewHeader.STATE_NORMAL);
            return;
        }
        footerView2.setState(ChatListViewHeader.STATE_REFRESHING);
        if (this.refreshListener != null) {
            //加载更多
            currentMessageLoadPosition = LoadMoreMode.BOTTOM;
            this.refreshListener.onLoadMore();
        }
    }

    /**
     * The topLoadEnabled check applies only when a header exists; without a header the listener's
     * onRefresh is still called.
     */
    private void startRefresh() {
        loadLocked = true;
        if (headerView2 != null) {
            //若顶部加载不允许执行刷新
            if (!topLoadEnabled) {
                headerView2.setState(ChatListViewHeader.STATE_NORMAL);
                return;
            } else {
                headerView2.setState(ChatListViewHeader.STATE_REFRESHING);
            }
        }

        if (this.refreshListener != null) {
            currentMessageLoadPosition = LoadMoreMode.TOP;
            this.refreshListener.onRefresh();
        }
    }

    /**
     * The header always gets the same fixed height from resources; delta only picks the state.
     * Above 5 the state is refreshing, otherwise normal.
     */
    private void updateHeaderHeight(float delta) {
        if (headerView2 != null) {
            headerView2.setVisiableHeight((int) this.getResources()
                    .getDimension(R.dimen.style_sixty_five_y));

            // onTouchEvent passes deltaY / 1.2 only when deltaY is above 10, so from there delta
            // is above 8.3 and the state is always refreshing.
            if (delta > 5) {
                headerView2.setState(ChatListViewHeader.STATE_REFRESHING);
            } else {
                headerView2.setState(ChatListViewHeader.STATE_NORMAL);
            }
        }
    }

    /**
     * 加载更多方式
     */
    public static enum LoadMoreMode {
        // 头部加载
        TOP,
        // 底部加载
        BOTTOM,
        // 头部和底部双向加载
        TWO_DIRECTIONS
    }

    /**
     * 当前是滚动到底部还是顶部加载
     */
    public LoadMoreMode getCurrentMessageLoadPosition() {
        return currentMessageLoadPosition;
    }

    /**
     * 获取headerview的高度
     */
    public int getHeaderViewHeight() {
        return headerHeight;
    }

    public boolean getIsHistoryByKey() {
        return isHistoryByKey;
    }

    /**
     * 获取上次的加载方式
     */
    public LoadMoreMode getLastMessageLoadMoreMode() {
        return lastMessageLoadMoreMode;
    }

    /**
     * 获取当前需求的加载方式
     *
     * @return LoadMoreMode
     */
    public LoadMoreMode getMessageLoadMoreMode() {
        return messageLoadMoreMode;
    }

    /**
     * 可见条目是否已接近列表底部.
     */
    public boolean isAtBottom() {
        // The count is that of the adapter returned by getAdapter, which also counts the header
        // and footer rows the list adds.
        final ListAdapter adapter = getAdapter();
        if (adapter == null || getHeight() <= 0) {
            return false;
        }
        final int count = adapter.getCount();
        if (count <= 0) {
            return false;
        }
        final int childCount = getChildCount();
        if (childCount <= 0) {
            return false;
        }
        // Example: count 50 gives a threshold of 45. First visible position 38 becomes 39, plus 7
        // children is 46, which is at least 45, so the result is true.
        final int firstVisiblePosition = getFirstVisiblePosition() + 1;
        int nearEnd = 5;
        int threshold = count - nearEnd;
        return firstVisiblePosition + childCount >= threshold;
    }

    public void enableLoadMore() {
        topLoadEnabled = true;
        bottomLoadEnabled = true;
    }

    public void unlockLoading() {
        loadLocked = false;
    }

    public void scrollToBottom() {
        final ListAdapter adapter = getAdapter();
        if (null == adapter) {
            return;
        }
        // No jump happens while isHistoryByKey is set.
        if (isHistoryByKey) {
            return;
        }

        // A very large negative offset, minus the top padding, asks the list to place the last row
        // as far up as its bounds allow.
        setSelectionFromTop(adapter.getCount() - 1, -100000 - getPaddingTop());
        // 延时后再滚动一次到底部
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == adapter) {
                    return;
                }
                setSelectionFromTop(adapter.getCount() - 1, -100000 - getPaddingTop());
            }
        }, 50);

    }

    public void enableTranscriptMode() {
        // With transcript mode set to always scroll, the list follows rows appended by the
        // adapter.
        setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    public void disableTranscriptMode() {
        setTranscriptMode(TRANSCRIPT_MODE_DISABLED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The draw listener is called after every draw of the list, headers and footers included.
        if (drawListener != null) {
            drawListener.onAfterDraw();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only the top edge is gated by the lock; the bottom check below runs even while the lock
        // is set.
        if (!loadLocked) {
            if (firstVisibleItem == 0) {
                if (headerView2 != null) {
                    // 为了确保一个状态只能被执行一次.
                    if (headerView2.getState() != ChatListViewHeader.STATE_REFRESHING) {
                        headerView2.setState(ChatListViewHeader.STATE_REFRESHING);
                        headerLoading = true;
                        // The header scroll and refreshing state start in every mode; only the
                        // call to startRefresh depends on the mode being TOP or TWO_DIRECTIONS.
                        scroller2.startScroll(0, 0, 0, headerHeight, 400);
                        invalidate();

                        if (messageLoadMoreMode == LoadMoreMode.TOP
                                || messageLoadMoreMode == LoadMoreMode.TWO_DIRECTIONS) {
                            startRefresh();
                        }
                    }
                }
            }
        }

        if (lastFirstVisible != firstVisibleItem) {
            long now = System.currentTimeMillis();
            // Speed is first-visible changes per second. Example: 250 ms since the last change
            // gives 1 / 250 × 1000 = 4. The first change after creation measures from time 0 and
            // gives a value near zero.
            double speed = 1.0 / ((double) (now - lastScrollTime)) * 1000.0;
            lastFirstVisible = firstVisibleItem;
            lastScrollTime = now;

            if (view != null && view.getAdapter() != null) {
                Adapter adapter = view.getAdapter();
                // Headers and footers wrap the app's adapter, so it is unwrapped before the
                // UploadProgressListener check.
                if (adapter instanceof HeaderViewListAdapter) {
                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                if (adapter instanceof UploadProgressListener) {
                    ((UploadProgressListener) adapter).setScrollSpeed(speed);
                }
            }
        }

        //检测到达底部进行加载更多
        if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
            //当前滚动到底部
            if (messageLoadMoreMode == LoadMoreMode.BOTTOM
                    || messageLoadMoreMode == LoadMoreMode.TWO_DIRECTIONS) {
                // A footer already refreshing blocks a second onLoadMore while the list sits at
                // the bottom.
                if (footerView2 != null && footerView2.getState() != ChatListViewHeader.STATE_REFRESHING) {
                    startLoadMore();
                }
            }
        }
        // The total is stored in the totalItemCount field inherited from PaddingListView.
        this.totalItemCount = totalItemCount;
        // The outside listener runs last, after this view's own load logic has run.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Forwarding comes before the null checks, so the outside listener receives every state
        // change.
        if (this.scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        if (view == null) {
            return;
        }
        Adapter adapter = view.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (null == adapter) {
            return;
        }

        // The adapter is told only on transitions. Going idle sends speed 0 and
        // setSendEnabled(false); a touch scroll or fling sends setSendEnabled(true).
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE: {
                if (scrolling) {
                    scrolling = false;
                    if (adapter instanceof UploadProgressListener) {
                        ((UploadProgressListener) adapter).setScrollSpeed(0);
                        ((UploadProgressListener) adapter).setSendEnabled(scrolling);
                    }
                }
                break;
            }
            case OnScrollListener.SCROLL_STATE_FLING:
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                if (!scrolling) {
                    scrolling = true;
                    if (adapter instanceof UploadProgressListener) {
                        ((UploadProgressListener) adapter).setSendEnabled(true);
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (downY == -1) {// 手指当下被按下
            // 如果之前下滑失败,重置downY
            // 记录数据
            downY = event.getRawY();
        }

        // A move while downY is -1 is first re-seeded from the current event above, so its deltaY
        // is 0.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (loadLocked) {
                    break;
                }

                // Positive when the finger moves down the screen, that is, a pull past the top.
                float deltaY = event.getRawY() - downY;
                // 记录这次数据
                downY = event.getRawY();

                // 第一项是否是显示状态
                int mFirstVisibleItem = this.getFirstVisiblePosition();
                // A pull counts only with the first row in view and either the header already
                // shows height or the finger moves down.
                if (mFirstVisibleItem == 0
                        && ((headerView2 != null && headerView2
                        .getVisiableHeight() > 0) || deltaY > 0)) {

                    // 移动的差值大于10才执行
                    if (deltaY > 10 && !loadLocked) {
                        // Locking here makes one pull fire at most once until ACTION_UP calls
                        // unlockLoading.
                        loadLocked = true;

                        // 我们需要在这不断地修改head
                        this.updateHeaderHeight(deltaY / 1.2f);

                        this.animateHeaderBack();

                        // headerLoading is normally true once animateHeaderBack has run. It stays
                        // false only when that method returned early, for example when the header
                        // had zero height.
                        if (headerLoading) {
                            startRefresh();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP unlocks loading; other actions, such as cancel, just reset downY
                // and leave loads locked.
                this.unlockLoading();
                downY = -1;
                break;
            default:
                downY = -1;
                break;
        }
        // Every event still reaches ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(event);
    }

    /**
     * 结束刷新
     */
    public void finishRefresh() {
        // Only the indicator of the edge last handed to the listener is reset; any value other
        // than TOP resets the footer.
        if (currentMessageLoadPosition == LoadMoreMode.TOP) {
            headerView2.setState(ChatListViewHeader.STATE_NORMAL);
        } else {
            footerView2.setState(ChatListViewHeader.STATE_NORMAL);
        }

        this.smoothScrollBy(0, 0);
    }

    public void hideHeader() {
        // Clearing headerLoading first stops animateHeaderBack from skipping a loading header that
        // is nearly collapsed.
        if (headerLoading) {
            headerLoading = false;
        }
        animateHeaderBack();
    }

    public void setIsHistoryByKey(boolean isHistoryByKey) {
        this.isHistoryByKey = isHistoryByKey;
    }

    /**
     * 可以处理底部是否可以加载,或者顶部
     *
     * @param isLoadMore 是否开启加载
     */
    public void setIsLoadMore(boolean isLoadMore) {
        // Applies to the edge of the most recent load, so it should follow the load it answers;
        // any position other than TOP changes the bottom flag.
        if (currentMessageLoadPosition == LoadMoreMode.TOP) {
            topLoadEnabled = isLoadMore;
        } else {
            bottomLoadEnabled = isLoadMore;
        }
    }

    /**
     * 设置上次的加载方式
     *
     * @param mode LoadMoreMode
     */
    public void setLastMessageLoadMoreMode(LoadMoreMode mode) {
        lastMessageLoadMoreMode = mode;
    }

    /**
     * 设置当前需求的加载方式
     *
     * @param mode LoadMoreMode
     */
    public void setMessageLoadMoreMode(LoadMoreMode mode) {
        // The old mode is saved before it is replaced; setting the same mode twice makes both
        // values equal.
        setLastMessageLoadMoreMode(messageLoadMoreMode);
        messageLoadMoreMode = mode;
    }

    public void setOnDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    @Override
    public void setOnScrollListener(
            AbsListView.OnScrollListener l) {
        // super is not called: the list keeps this view as its listener, and the stored listener
        // receives forwarded calls from onScroll and onScrollStateChanged.
        scrollListener = l;
    }

    public void setXListViewListener(RefreshListener l) {
        this.refreshListener = l;
    }

    /**
     * onRefresh is called for top loads and onLoadMore for bottom loads, on the thread delivering
     * scroll and touch callbacks.
     */
    public interface RefreshListener {
        void onRefresh();
        void onLoadMore();
    }

    public interface DrawListener {
        void onAfterDraw();
    }

}
