/*
 * A ListView with pull-down refresh and bottom load-more. During a touch move at the top of the
 * list, the header's visible height grows by the finger distance damped by 1.8. On release, a
 * header taller than its measured content height sets refreshing and calls onRefresh, and a
 * Scroller driven from computeScroll animates the header back. When scrolling reaches the last
 * item, the first arrival attaches the footer and a later arrival calls loadMore, which calls
 * onLoadMore. The list registers itself as its own scroll listener, forwards callbacks to the
 * listener given to setOnScrollListener, and pushes scroll speed and a send flag to an adapter
 * that implements UploadProgressListener.
 */
package com.melnorix.talkmessage.widget.maxwin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import app.cache.AppLogger;
import app.log.AsyncLog;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.UploadProgressListener;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.ListViewExt;

public class XListView extends ListViewExt implements AbsListView.OnScrollListener {

	/**
	 * A value of -1 means no gesture is being tracked, and onTouchEvent then reseeds it from the
	 * next event.
	 */
	private float lastTouchY = -1;
	private boolean pullRefreshEnabled = true; // 是否能下拉刷新
	private boolean pullLoadEnabled; // 是否上拉加载更多
	/**
	 * When true, onScroll also adds footerPlaceholder as a non-selectable footer right after the
	 * load-more footer.
	 */
	private boolean footerAddable;
	private boolean refreshing = false;// 正在刷新中
	private boolean loading;// 正在加载更多
	/**
	 * Guards addFooterView and removeFooterView so the footer is added or removed at most once per
	 * toggle.
	 */
	private boolean footerAttached = false; // 是否包含底部“加载更多”視圖
	private boolean scrolling = false; // is the list view scrolling?
	/**
	 * Last visible position seen by the previous onScroll call, so load-more fires only when that
	 * position increases and not on every callback at the bottom.
	 */
	private int lastVisiblePosition = -1;
	private XListViewHeader headerView;
	private XListViewFooter footerView;
	private View footerPlaceholder;
	private RelativeLayout headerContent; // header中間的顯示內容
	private TextView refreshTimeView;
	/**
	 * Set once on the first global layout; a pull must exceed it to start a refresh, and the
	 * header stays at this height while refreshing.
	 */
	private int headerContentHeight; // header中間的顯示內容高度
	/**
	 * Chooses what computeScroll animates: 0 means the header height, anything else means the
	 * footer bottom margin.
	 */
	private int scrollTarget;
	private Scroller scroller;
	private com.melnorix.talkmessage.widget.maxwin.XListView.XListViewListener listener;
	private OnScrollListener scrollListener;
	private ItemTouchListener itemTouchListener;
	private com.melnorix.talkmessage.widget.maxwin.XListView.HeadHeightListener headHeightListener;

	// scroll speed tracking
	private int lastFirstVisible = 0;
	private long lastScrollTime = 0;
	/**
	 * Items per second, from the time between changes of the first visible item.
	 */
	private double scrollSpeed = 0; // per second

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		init(context);
	}

	private void showFooter() {
		if (!footerAttached) {
			footerAttached = true;
			addFooterView(footerView);
		}
	}

	private void hideFooter() {
		if (footerAttached) {
			footerAttached = false;
			removeFooterView(footerView);
		}
	}

	/**
	 * inner interface for refreshing and loading more data
	 * 
	 */
	public interface XListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Receives the adapter position from getPositionForView, so the header counts as position 0.
	 */
	public interface ItemTouchListener {
		public void onItemTouch(int position, View v);
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registered through super because the overridden setOnScrollListener below only stores an
		// outside listener, which would never replace this internal one.
		super.setOnScrollListener(this);

		// init header view
		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView
				.findViewById(R.id.xlistview_header_content);
		refreshTimeView = (TextView) headerView
				.findViewById(R.id.xlistview_header_time);
		// The header becomes list position 0, so the getFirstVisiblePosition() == 0 checks in
		// onTouchEvent mean the header is at the top.
		addHeaderView(headerView);

		// no fading edges and no overscroll
		setFadingEdgeLength(0);
		setVerticalFadingEdgeEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);

		// init footer view
		footerView = new XListViewFooter(context);
		// Installs the click-to-load listener on the footer; the footer itself is only attached
		// later, from onScroll.
		setPullLoadEnable(false);
		ViewTreeObserver vto = headerView.getViewTreeObserver();
		// The content height is known only after layout, so the listener reads it once and then
		// removes itself; the SDK split exists because removeOnGlobalLayoutListener arrived in API
		// 16.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				headerContentHeight = headerContent.getHeight();
				try {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
					} else {
						getViewTreeObserver().removeOnGlobalLayoutListener(
								this);
					}
				} catch (Exception e) {
					AsyncLog.error(e.getMessage());
				}
			}
		});

		final Drawable divider = new ColorDrawable(SkinManager.getInstance()
				.getSkinResources().getDividerColor());
		setDivider(divider);
		setDividerHeight(1);

	}

	/**
	 * default: true
	 * 
	 * @param enable
	 *            是否能刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			// With refresh disabled, onTouchEvent also stops growing the header, so the hidden
			// content is never pulled into view.
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * default false
	 * 
	 * @param enable
	 *            是否能上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		// Both branches attach the same click-to-load listener; enabling also clears loading and
		// shows the footer in normal state 0.
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
		} else {
			loading = false;
			footerView.showContent();
			footerView.setState(0);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
		}
	}

	/**
	 * 停止加載更多，清空footer提示
	 */
	public void stopLoadMore() {
		// Acts only while a load is running; state 4 clears the hint and spinner but leaves the
		// content height as it was.
		if (loading == true) {
			loading = false;
			footerView.setState(4);
		}
	}

	/**
	 * 移除footer，並設為沒有更多的狀態
	 */
	public void startFooterLoading() {
		// State 3 collapses the footer content, and onScroll skips any footer work while the state
		// is 3, so reaching the bottom does not bring the footer back.
		hideFooter();
		footerView.setState(3);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

		// After a gesture ends the value is -1, so seeding it from the current event makes the
		// first MOVE delta zero even when the DOWN event never arrived here.
		if (lastTouchY == -1) {
			lastTouchY = event.getRawY();
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down; dividing by 1.8 damps the pull, so 90 px of
			// finger movement grows the header by 50 px.
			final float deltaY = event.getRawY() - lastTouchY;
			lastTouchY = event.getRawY();
			// A negative delta still applies while the header is partly shown, so the user can
			// push it back up; otherwise only a downward move starts a pull.
			if (pullRefreshEnabled && getFirstVisiblePosition() == 0
					&& (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				updateHeader(deltaY / 1.8f);
				notifyScrollListener();
			}
			break;
		// UP, CANCEL and any other action end the gesture.
		default:
			lastTouchY = -1;
			if (getFirstVisiblePosition() == 0) {
				// With a content height of 60, a release at 75 starts a refresh and resetHeader
				// animates to 60; a release at 50 only animates back to 0.
				if (pullRefreshEnabled
						&& headerView.getVisiableHeight() > headerContentHeight) {
					refreshing = true;
					// State 3 is the GPS-locating display, so it is kept instead of being
					// overwritten with 2.
					if (headerView.getState() != 2
							&& headerView.getState() != 3) {
						headerView.setState(2);
					}
					// Resets the footer to normal state 0, so a completed or cleared hint from the
					// previous data goes away.
					footerView.setState(0);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeader();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void updateHeader(float deltaY) {
		final int height = headerView.getVisiableHeight();
		headerView.setVisiableHeight(height + (int) deltaY);
		if (headHeightListener != null) {
			// The header's height comes from its last layout, so this reports the previous
			// laid-out height plus the delta, that is, the requested height.
			headHeightListener.onHeadHeightChanged((int) deltaY + headerView.getVisiableHeight());
		}
		if (pullRefreshEnabled && !refreshing) {
			// update the arrow
			if (headerView.getVisiableHeight() > headerContentHeight) {
				headerView.setState(1);
			} else {
				headerView.setState(0);
			}
		}
		// Pins the list to the top so its items do not scroll along while the header grows.
		setSelection(0); // scroll to top each time
	}

	private void setRequestGpsInternal(boolean requestGps) {
		// 3 shows the GPS-locating text and 2 shows the normal loading text; both show the
		// progress bar.
		int state = requestGps ? 3 : 2;
		headerView.setState(state);
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeader() {
		final int height = headerView.getVisiableHeight();
		if (height == 0) { // not visible.
			return;
		}
		// During a refresh, a header at or below the content height is left alone, so it does not
		// collapse mid-refresh.
		if (refreshing && height <= headerContentHeight) {
			return;
		}
		// Height 120 with content 60: while refreshing, the scroll goes from 120 by -60; otherwise
		// it goes by -120 down to 0.
		int finalHeight = 0; // default: scroll back to dismiss header.
		if (refreshing) {
			if (height > headerContentHeight) { // keep showing header
				finalHeight = headerContentHeight;
			}
		}
		scrollTarget = 0;
		// The Scroller only computes values; invalidate triggers computeScroll, which applies them
		// every frame.
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	/**
	 * invoke when the bottom is reached to load more data
	 */
	private void loadMore() {
		// State 2 shows the spinner; loading is cleared again by stopLoadMore or
		// setPullLoadEnable(true).
		loading = true; // is loading the data
		footerView.setState(2);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame applies the current Y and posts another invalidate
		// so the next frame comes.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == 0) {
				headerView.setVisiableHeight(scroller.getCurrY());
				if (headHeightListener != null) {
					headHeightListener.onHeadHeightChanged(scroller.getCurrY());
				}
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();
	}

	public XListViewListener getXListViewListener() {
		return listener;
	}

	public void setXListViewListener(XListViewListener l) {
		listener = l;
	}

	public void setRequestGps(boolean requestGps) {
		// Outside a refresh the header state is switched directly; during one, only the loading
		// text changes, and only while the header is in state 2 or 3.
		if (!refreshing) {
			setRequestGpsInternal(requestGps);
		} else {
			headerView.setLoadingText(requestGps);
		}
	}

	/**
	 * Set refresh time.
	 * 
	 * @param text
	 *            refresh time of string format
	 */
	public void setRefreshTime(String text) {
		final View view = headerView.findViewById(R.id.xlistview_header_time_container);
		// Null or empty text hides the whole time container rather than showing a blank time.
		if(TextUtils.isEmpty(text)){
			view.setVisibility(View.GONE);
		}else{
			refreshTimeView.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set refresh time.
	 * 
	 * @param time
	 *            the time to show
	 */
	public void setRefreshTime(long time) {
		setRefreshTime(TimeUtils.formatRelativeTime(getResources(), time));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without an item touch listener the list behaves as a plain ListView here.
		if (itemTouchListener == null) {
			return super.onInterceptTouchEvent(ev);
		}
		// find the touched child and notify the listener
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			final Rect frame = new Rect();
			View target = null;
			final int childCount = getChildCount();
			final int[] location = new int[2];
			getLocationOnScreen(location);
			// Subtracting the list's screen position turns raw coordinates into list-local ones,
			// matching the children's hit rects, which are relative to the list.
			final int x = ((int) ev.getRawX()) - location[0];
			final int y = ((int) ev.getRawY()) - location[1];
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					target = child;
					break;
				}
			}

			if (target != null) {
				final int position = getPositionForView(target);
				itemTouchListener.onItemTouch(position, target);
			}
		}
		// Only observes the touch; it never intercepts by itself.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			if (!isEnabled()) {
				return true;
			}
			final int selectedItemPosition = getSelectedItemPosition();
			final View view = getSelectedView();
			// Clicks the selected item directly and returns true so super does not handle the key;
			// below API 15 the press is cleared but no click fires.
			if (isClickable() && isPressed() && selectedItemPosition >= 0 && view != null) {
				view.setPressed(false);
				final int SDK_INT = android.os.Build.VERSION.SDK_INT;
				if (SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					view.callOnClick();
				}
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the outside listener; init keeps this list as the real listener, and it
		// forwards both callbacks.
		scrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount,
			int totalCount) {

		// Updated only when the first visible item changes: a change 250 ms after the last gives 1
		// / 250 * 1000 = 4 items per second. The first change measures from time 0.
		if (lastFirstVisible != first) {
			// compute and set the scroll speed
			long now2 = System.currentTimeMillis();
			double delta2 = now2 - lastScrollTime;
			scrollSpeed = 1.0 / delta2 * 1000; // per second

			lastFirstVisible = first;
			lastScrollTime = now2;
			// first visible item changed
			if (view != null && view.getAdapter() != null) {
				Adapter adapter = view.getAdapter();
				// Headers and footers make ListView wrap the adapter, so it is unwrapped before
				// the UploadProgressListener check.
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter)
							.getWrappedAdapter();
				}
				if (adapter instanceof UploadProgressListener) {
					UploadProgressListener pl = ((UploadProgressListener) adapter);
					pl.setScrollSpeed(scrollSpeed);
				}
			}
		}

		if (view != null && view.getAdapter() != null
				&& !view.getAdapter().isEmpty()) {
			int lastVisible = view.getLastVisiblePosition();
			// Requires the last visible item to be the last adapter position, that position to
			// have grown since the previous call, and the last child's top to lie within the
			// list's height.
			if (lastVisible == view.getAdapter().getCount() - 1
					&& lastVisiblePosition < lastVisible
					&& view.getChildAt(view.getChildCount() - 1).getTop() <= view
							.getHeight()) {
				// Skipped in completed state 3, and when every row fits on screen, so short lists
				// never load more.
				if (footerView.getState() != 3
						&& visibleCount < totalCount) {
					// Attaching the footer makes it the new last position, so the next scroll onto
					// it goes to the else branch and loads more.
					if (!footerAttached) {
						showFooter();
						if (footerAddable) {
							addFooterView(footerPlaceholder, null, false);
						}
						AppLogger.log("XListView", "add footer view");
					} else {
						loadMore();
						AppLogger.log("XListView", "load more data");
					}
				}
			}
			// Stored on every call, so bottom detection needs the last position to rise again.
			lastVisiblePosition = lastVisible;
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, first, visibleCount, totalCount);
		}
	}

	/**
	 * Header height changes during a pull or the reset animation do not fire onScroll, so a
	 * ScrollListener is told about them here.
	 */
	private void notifyScrollListener() {
		if (scrollListener instanceof ScrollListener) {
			((ScrollListener) scrollListener).onScrolled(this);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Forwarded before the early returns, so the outside listener gets every state change.
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		if (view == null) {
			return; // nothing to do
		}
		Adapter adapter = view.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter == null) {
			return; // nothing to do
		}
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// The scrolling flag makes each branch run once per transition: send is enabled when
			// scrolling starts, and on idle the speed is reset to 0 and send is disabled.
			if (!scrolling) {
				scrolling = true;
				if (adapter instanceof UploadProgressListener) {
					final UploadProgressListener listener = ((UploadProgressListener) adapter);
					listener.setSendEnabled(true);
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (scrolling) {
				scrolling = false;
				if (adapter instanceof UploadProgressListener) {
					final UploadProgressListener uploadListener = ((UploadProgressListener) adapter);
					final UploadProgressListener listener = uploadListener;
					listener.setScrollSpeed(0);
					listener.setSendEnabled(scrolling);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * An OnScrollListener that also receives onScrolled for header movement, which the plain
	 * listener never sees.
	 */
	public static interface ScrollListener extends OnScrollListener {
		public void onScrolled(View view);
	}

	public void setOnInterceptTouchEventListener(ItemTouchListener eventListener) {
		itemTouchListener = eventListener;
	}

	public void setHeadHightListener(HeadHeightListener listener) {
		headHeightListener = listener;
	}

	/**
	 * Receives the header's requested height during a pull and the Scroller's current height
	 * during the reset animation.
	 */
	public interface HeadHeightListener {

		void onHeadHeightChanged(float upBottom);

	}

}
