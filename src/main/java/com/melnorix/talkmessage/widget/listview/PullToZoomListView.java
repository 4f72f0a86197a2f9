/*
 * List with an image header that zooms when pulled down and a footer that loads more. On down,
 * touch handling records the pointer and height ratios; on move it stretches the header container.
 * On release it may call onRefresh and starts ZoomAnimator to shrink the header back to
 * headerHeight. Scroll callbacks give the header image a parallax offset, report pull progress and
 * request more rows at the last position. The PullToZoomListener should be set before the list
 * scrolls, since both scroll callbacks call it directly.
 */
package com.melnorix.talkmessage.widget.listview;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.ListViewExt;

/**
 * 可缩放的ListView 需要指定setPullToZoomListViewListener
 *
 */
public class PullToZoomListView extends ListViewExt implements AbsListView.OnScrollListener {

    /**
     * Runnable that reposts itself each frame once started. It shrinks the header container from
     * its current height ratio back to 1.0 along zoomInterpolator, and stops at ratio 1 or when
     * stop() is called.
     */
    class ZoomAnimator implements Runnable {
        boolean finished = true;
        float startRatio;
        long startTime;
        long duration;

        public void stop() {
            finished = true;
        }

        public void start(long duration) {
            startTime = SystemClock.uptimeMillis();
            this.duration = duration;
            // Ratio of the header's current bottom to its rest height; for example, a bottom of
            // 900 over a 600 px header gives 1.5.
            startRatio = (float) headerContainer.getBottom() / headerHeight;
            finished = false;
            post(this);
        }

        public void run() {
            if (finished || startRatio <= 1.0) {
                return;
            }
            float interpolation = (float) (SystemClock.uptimeMillis() - startTime)
                    / duration;
            // Moves from startRatio toward 1. With startRatio 1.5 at the halfway point the
            // interpolation is 0.96875, so the ratio is about 1.016 and a 600 px header becomes
            // 609 px. Once the elapsed fraction passes 1 the interpolation exceeds 1, the ratio
            // drops below 1 and the else branch ends the run.
            float ratio = startRatio - (startRatio - 1.0f) * zoomInterpolator
                    .getInterpolation(interpolation);
            ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
            if (ratio > 1.0f) {
                params.height = headerHeight;
                params.height *= ratio;
                headerContainer.setLayoutParams(params);
                post(this);
            } else {
                finished = true;
            }

        }
    }

    public interface PullToZoomListener {

        void onLoadMore();

        void onRefresh();

        void onPullProgress(float progress);

    }

    /**
     * Quintic ease-out, 1 + (t - 1)^5: it gives 0 at t = 0 and 1 at t = 1, changing fast at first
     * and then slowing.
     */
    private static final Interpolator zoomInterpolator = new Interpolator() {
        public float getInterpolation(float input) {
            float result;
            result = 1.0f + ((input -= 1.0f) * input * input * input * input);
            return result;
        }
    };
    private View footerView;
    private TextView footerText;
    private PullToZoomListener listener;
    /**
     * loadFinished hides the footer and blocks further loads; loadingMore stops repeated
     * onLoadMore calls until setLoadFinish clears it.
     */
    private boolean loadFinished = false;
    private boolean loadingMore = false;

    private View footerProgress;
    private FrameLayout headerContainer;
    private int headerHeight;

    private ImageView headerView;

    private ImageView shadowView;
    private int screenHeight;

    /**
     * Touch state shared by both touch handlers: the tracked pointer, its previous Y, the header's
     * current height ratio and the screen-to-header ratio that caps it, each -1 when unset.
     */
    int activePointerId = -1;
    float lastTouchY = -1.0f;
    float zoomRatio = -1.0f;
    float maxZoomRatio = -1.0f;

    private OnScrollListener userScrollListener;

    private ZoomAnimator zoomAnimator;

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void animateHeaderBackIfNeeded() {
        // Runs only while the header is at or above its rest height; a header partly scrolled off
        // screen has its bottom below headerHeight.
        if (headerContainer.getBottom() >= headerHeight) {
            zoomAnimator.start(200);
        }
    }

    /**
     * The cast requires an Activity context; any other Context throws ClassCastException.
     */
    private void init(Context ctx) {
        // 获取屏幕分辨率宽高
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) ctx).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metric);
        screenHeight = metric.heightPixels;
        headerContainer = new FrameLayout(ctx);
        headerView = new ImageView(ctx);

        // The initial header is the screen width by a 16:9 height, so a 1080 px wide screen gives
        // 607 px.
        setHeaderSize(metric.widthPixels,
                (int) (metric.widthPixels / 16.0f * 9));
        shadowView = new ImageView(ctx);
        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        shadowParams.gravity = Gravity.CENTER;
        shadowView.setLayoutParams(shadowParams);

        headerContainer.addView(headerView);
        headerContainer.addView(shadowView);

        footerView = LayoutInflater.from(ctx).inflate(R.layout.layout_list_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.loading_text);
        footerProgress = footerView.findViewById(R.id.loading_progress);
        footerText.setText(R.string.finish_loadmore);
        this.addFooterView(footerView);

        zoomAnimator = new ZoomAnimator();
        super.setOnScrollListener(this);
        // Tapping the footer starts a load unless loading is marked finished; notifyLoadMore drops
        // the call if a load is already running.
        footerView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (!loadFinished) {
                    footerText.setText(R.string.refreshing);
                    footerProgress.setVisibility(View.VISIBLE);
                    notifyLoadMore();
                }
            }
        });
    }

    private void handlePointerDown(MotionEvent event) {
        // The index of the pointer going down sits in the action's upper bits. If that pointer is
        // the tracked one and not index 0, tracking moves to pointer 0 and its Y.
        int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (event.getPointerId(pointerIndex) == activePointerId && pointerIndex != 0) {
            lastTouchY = event.getY(0);
            activePointerId = event.getPointerId(0);
        }
    }

    private void handleRelease() {
        activePointerId = -1;
        lastTouchY = -1f;
        maxZoomRatio = -1f;
        zoomRatio = -1f;
        // A release at least 200 px past the rest height triggers onRefresh; for example, a bottom
        // of 820 with a 600 px header qualifies.
        if (headerContainer.getBottom() - headerHeight >= 200) {
            notifyRefresh();
        }
    }

    private void notifyLoadMore() {
        // loadingMore stays true until setLoadFinish, so repeated scroll or tap events call
        // onLoadMore only once per load.
        if (listener != null && !loadingMore) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    private void notifyRefresh() {
        if (listener != null) {
            // Marks loading finished, which hides the footer, before the listener refreshes;
            // setLoadFinish(false) shows the footer again.
            this.setLoadFinish(true);
            listener.onRefresh();
        }
    }

    public FrameLayout getHeaderContainer() {
        return headerContainer;
    }

    public ImageView getHeaderView() {
        return headerView;
    }

    public int getmHeaderHeight() {
        return headerHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Same setup as ACTION_DOWN in onTouchEvent, done here as well so the state is
                // ready even when a child consumes the down event.
                if (!this.zoomAnimator.finished) {
                    this.zoomAnimator.stop();
                }
                lastTouchY = ev.getY();
                activePointerId = ev.getPointerId(0);
                maxZoomRatio = screenHeight / headerHeight;
                zoomRatio = headerContainer.getBottom() / headerHeight;
            }
            break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // setHeaderSize normally sets headerHeight during init; this takes the container's
        // laid-out height only if headerHeight is still 0.
        if (headerHeight == 0) {
            headerHeight = headerContainer.getHeight();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // A positive distance means the header is partly scrolled off the top. The image shifts by
        // 0.65 of it for a parallax effect, so 100 px off gives scrollTo(0, -65).
        float distance = headerHeight - headerContainer.getBottom();
        if (distance > 0 && distance < headerHeight) {
            listener.onPullProgress(distance);
            headerView.scrollTo(0, -(int) (distance * 0.65));
        } else if (headerView.getScrollY() != 0) {
            headerView.scrollTo(0, 0);
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }

        // 加载更多
        if (view.getLastVisiblePosition() == getCount() - 1) {
            if(loadFinished) {
                footerView.setVisibility(View.GONE);
                // 隐藏footerView
                footerView.setPadding(0, -200, 0, 0);
            }else {
                footerView.setVisibility(View.VISIBLE);
                footerView.setPadding(0,  0,0, 0);

                footerText.setText(R.string.refreshing);
                footerProgress.setVisibility(View.VISIBLE);
                notifyLoadMore();
            }
        }

        // When scrolling stops, progress is reported clamped to 0..headerHeight; with a 600 px
        // header, 750 px off reports 600.
        float scrollY = headerHeight - headerContainer.getBottom();
        if (SCROLL_STATE_IDLE == scrollState) {
            if (scrollY <= 0) {
                listener.onPullProgress(0);
            } else {
                if (scrollY > headerHeight) {
                    listener.onPullProgress(headerHeight);
                } else {
                    listener.onPullProgress(scrollY);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch ((ev.getAction() & MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_DOWN: {
                if (zoomAnimator.finished == false) {
                    zoomAnimator.stop();
                }
                lastTouchY = ev.getY();
                activePointerId = ev.getPointerId(0);
                maxZoomRatio = screenHeight / headerHeight;
                zoomRatio = headerContainer.getBottom() / headerHeight;
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                handlePointerDown(ev);
                try {
                    // If the tracked pointer cannot be read from this event, the
                    // IllegalArgumentException is ignored and lastTouchY keeps its value.
                    lastTouchY = ev.getY(ev.findPointerIndex(activePointerId));
                } catch (IllegalArgumentException e) {
                    // pass
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                handleRelease();
                animateHeaderBackIfNeeded();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                int activeIndex = ev.findPointerIndex(activePointerId);
                if (activeIndex == -1) {
                    break;
                }
                if (lastTouchY == -1f) {
                    lastTouchY = ev.getY(activeIndex);
                }
                // Zoom applies only while the header is fully shown; otherwise the list scrolls
                // normally and only lastTouchY is updated.
                if (headerContainer.getBottom() >= headerHeight) {
                    ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
                    float currentRatio = ((ev.getY(activeIndex) - lastTouchY)
                            + headerContainer.getBottom()) / (float) headerHeight;
                    // Pulling up while the header is at rest size snaps it to headerHeight and
                    // lets the list scroll.
                    if (zoomRatio <= 1.0 && currentRatio < zoomRatio) {
                        params.height = headerHeight;
                        headerContainer.setLayoutParams(params);
                        return super.onTouchEvent(ev);
                    }

                    // The ratio moves half the way toward the finger, which damps the pull. With a
                    // 600 px header at bottom 600 and ratio 1, a 120 px drag gives currentRatio
                    // 1.2 and zoomRatio 1.1, so 660 px. The result is then clamped between 1 and
                    // maxZoomRatio.
                    zoomRatio = (currentRatio - zoomRatio) / 2.f + zoomRatio;
                    zoomRatio = Math.min(Math.max(zoomRatio, 1.0f),
                            maxZoomRatio);
                    params.height = (int) (headerHeight * zoomRatio);
                    if (params.height < screenHeight) {
                        headerContainer.setLayoutParams(params);
                    }
                    lastTouchY = ev.getY(activeIndex);
                    // Consuming the move keeps ListView from scrolling while the header zooms.
                    return true;
                }
                lastTouchY = ev.getY(activeIndex);

            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                lastTouchY = ev.getY(pointerIndex);
                activePointerId = ev.getPointerId(pointerIndex);
            }
            break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Sets the container's size and headerHeight, the rest height that all ratios are measured
     * against; AbsListView.LayoutParams are created when the container has none yet.
     */
    public void setHeaderSize(int width, int height) {

        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        headerContainer.setLayoutParams(params);
        headerHeight = height;
    }

    /**
     * Clears the loading state and restores the footer text; true hides the footer and stops
     * further loads, while false shows it again.
     */
    public void setLoadFinish(boolean finish) {
        footerText.setText(R.string.finish_loadmore);
        footerProgress.setVisibility(View.INVISIBLE);
        loadingMore = false;
        this.loadFinished = finish;
        if(loadFinished) {
            footerView.setVisibility(View.GONE);
            // 隐藏footerView
            footerView.setPadding(0, -200, 0, 0);
        }else {
            footerView.setVisibility(View.VISIBLE);
            footerView.setPadding(0,  0,0, 0);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The list stays registered as its own scroll listener and forwards both callbacks to this
        // one.
        this.userScrollListener = listener;
    }

    public void setPullToZoomListViewListener(PullToZoomListener listener) {
        this.listener = listener;

    }

    public void setShadow(int resId) {
        shadowView.setBackgroundResource(resId);
    }

    public void setmHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT ,headerHeight);

        this.getHeaderContainer().setLayoutParams(params);
    }
}
