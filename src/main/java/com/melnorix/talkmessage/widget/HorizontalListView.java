/*
 * Lays out adapter items side by side and scrolls them horizontally by dragging or flinging,
 * creating only the item views that overlap the visible width. Touch events feed a gesture
 * detector whose callbacks move scrollX or start the Scroller and then request layout. onLayout
 * turns the change since the last pass into a pixel shift dx, drops children pushed off either
 * side into per-view-type recycle queues, asks the adapter for new children at the exposed edges,
 * and lays them out from childrenOffsetX. firstPosition and lastPosition bracket the shown items
 * exclusively, and taps map a child index back to an adapter position through them.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.melnorix.talkmessage.utils.UiUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * Callbacks fired by updateScrollState and notifyOnScroll; the states this class passes are 0
     * after a touch-down or when settled, 2 during a fling and 3 once scrolling has stopped at the
     * far end.
     */
    public interface OnScrollListener {
        public void onScrollStateChanged(AdapterView<?> view, int scrollState);
        public void onScroll(AdapterView<?> view, int firstVisibleItem, int visibleItemCount,
                              int totalItemCount);
    }
    protected Scroller scroller;
    /**
     * Adapter index just before the first child, so -1 while the first item is shown;
     * getFirstVisiblePosition adds one.
     */
    private int firstPosition = -1;

    /**
     * Adapter index just after the last child, where fillListRight resumes adding;
     * getLastVisiblePosition subtracts one.
     */
    private int lastPosition = 0;
    /**
     * Largest allowed scrollX, unbounded until the last item has been added and measured, then set
     * by fillListRight.
     */
    private int maxScrollX = Integer.MAX_VALUE;

    /**
     * Left coordinate of the first child. Adding a child on the left moves it left by that child's
     * width and right padding, and removing one moves it right.
     */
    private int childrenOffsetX = 0;
    /**
     * Requested horizontal scroll in pixels, moved by drags and by the Scroller and clamped to
     * 0..maxScrollX in onLayout.
     */
    private int scrollX;

    /**
     * Last state sent to the scroll listener, kept so repeated states produce no callback.
     */
    private int scrollState;

    /**
     * scrollX as of the previous layout pass; its difference from scrollX is the shift applied to
     * the children.
     */
    private int prevScrollX;
    /**
     * Set by the data observer and handled on the next layout, which rebuilds the children but
     * keeps the scroll offset.
     */
    private boolean dataChanged = false;
    /**
     * One recycle queue per adapter view type, indexed by getItemViewType; null while there is no
     * adapter.
     */
    private List<Queue<View>> scrapViews;
    private ListAdapter adapter;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    private OnScrollListener scrollListener;
    public HorizontalListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Adds the child without triggering a new layout request, then measures it. MATCH_PARENT and
     * WRAP_CONTENT let the child take up to this view's width or height, and a fixed size is
     * imposed exactly. Missing layout params default to wrap-content width and full height, and a
     * viewPos of -1 appends at the end.
     */
    private void addAndMeasureChild(final View child, final int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }

        addViewInLayout(child, viewPos, params, true);

        final int itemWidth = params.width;
        int widthSpec = 0;

        if (itemWidth == LayoutParams.MATCH_PARENT || itemWidth == LayoutParams.WRAP_CONTENT) {
            widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        }

        final int itemHeight = params.height;
        int heightSpec = 0;

        if (itemHeight == LayoutParams.MATCH_PARENT || itemHeight == LayoutParams.WRAP_CONTENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        }

        child.measure(widthSpec, heightSpec);
    }

    /**
     * The right side is filled first, from the last child's right edge, then the left side from
     * the first child's left edge. Both edges are read before this pass's shift, which is why dx
     * is added in each loop test.
     */
    private void fillList(final int dx) {
        View lastChild = getChildAt(getChildCount() - 1);
        int edge = (lastChild != null) ? lastChild.getRight() : 0;
        fillListRight(edge, dx);

        View firstChild = getChildAt(0);
        edge = (firstChild != null) ? firstChild.getLeft() : 0;
        fillListLeft(edge, dx);
    }

    private void fillListLeft(int leftEdge, final int dx) {

        // Adds items in front while the first child, once shifted by dx, still leaves a gap at x 0
        // and an earlier item exists (firstPosition is the next one to add). Each insertion moves
        // childrenOffsetX left so positionChildren places the new child ahead of the old first
        // one.
        while (leftEdge + dx > 0 && firstPosition >= 0) {
            View child = adapter.getView(firstPosition, getRecycledQueue(firstPosition).poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            firstPosition--;
            childrenOffsetX -= child.getMeasuredWidth() + child.getPaddingRight();
        }
    }

    private void fillListRight(int rightEdge, final int dx) {

        // Appends items while the shifted right edge is short of the view width and items remain;
        // a queued view of the matching type is handed to the adapter as convertView.
        while (rightEdge + dx < getWidth() && lastPosition < adapter.getCount()) {
            View child = adapter.getView(lastPosition, getRecycledQueue(lastPosition).poll(), this);

            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();

            if (lastPosition == adapter.getCount() - 1) {
                // Example: with prevScrollX 0, a width of 300 and five items 100 wide, the final
                // rightEdge is 500, giving maxScrollX 200. A list narrower than the view would go
                // negative, so it is floored at 0 below.
                maxScrollX = prevScrollX + rightEdge - getWidth();
            }

            if (maxScrollX < 0) {
                maxScrollX = 0;
            }
            lastPosition++;
        }
    }
    /**
     * Without an adapter or scrap list a fresh empty queue is returned, so poll yields null and
     * offered views are simply dropped.
     */
    private Queue<View> getRecycledQueue(int position)
    {

        if(adapter == null || scrapViews == null) {

            return new LinkedList<View>();
        }
        final int viewType = adapter.getItemViewType(position);

        return scrapViews.get(viewType);
    }

    /**
     * Resets the position bookkeeping to the empty state and replaces the Scroller and
     * GestureDetector; callers remove the child views themselves.
     */
    private synchronized void initView() {
        firstPosition = -1;
        lastPosition = 0;
        childrenOffsetX = 0;
        prevScrollX = 0;
        scrollX = 0;
        maxScrollX = Integer.MAX_VALUE;

        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }


    /**
     * Returns INVALID_POSITION with no adapter or in touch mode. When some items are disabled, it
     * walks forward (direction true) or backward from the clamped position to the nearest enabled
     * item; for example, starting at 2 going forward with item 2 disabled and item 3 enabled gives
     * 3. Running off either end yields INVALID_POSITION.
     */
    private int getNextEnabledPosition(int position, boolean direction)
    {
        final ListAdapter listAdapter = adapter;

        if (listAdapter == null || isInTouchMode()) {
            return AdapterView.INVALID_POSITION;
        }
        else {
            final int itemCount = listAdapter.getCount();

            if (!listAdapter.areAllItemsEnabled()) {
                if (direction) {
                    position = Math.max(0, position);
                    while (position < itemCount && !listAdapter.isEnabled(position))
                    {
                        position++;
                    }
                }
                else {
                    position = Math.min(position, itemCount - 1);
                    while (position >= 0 && !listAdapter.isEnabled(position))
                    {
                        position--;
                    }
                }

                if (position < 0 || position >= itemCount)
                {
                    return AdapterView.INVALID_POSITION;
                }
                return position;
            }
            else
            {
                if (position < 0 || position >= itemCount) {
                    return AdapterView.INVALID_POSITION;
                }
                return position;
            }
        }
    }

    /**
     * Adds dx to childrenOffsetX and lays children left to right from there, each starting after
     * the previous width plus its right padding, all top-aligned at y 0. Example: offset 0 and dx
     * -30 put two 100-wide children without padding at -30..70 and 70..170.
     */
    private void positionChildren(int dx)
    {
        final int childCount = getChildCount();
        if (childCount > 0) {
            childrenOffsetX += dx;
            int leftOffset = childrenOffsetX;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                final int childWidth = child.getMeasuredWidth();
                child.layout(leftOffset, 0, leftOffset + childWidth, child.getMeasuredHeight());
                leftOffset += childWidth + child.getPaddingRight();
            }
        }
    }
    /**
     * A child leaving on the left bumps firstPosition first, so the view is recycled under its own
     * item index. On the right, lastPosition drops first for the same reason. childrenOffsetX
     * grows by the removed width and right padding so the remaining children stay put.
     */
    private void removeOffscreenViews(final int dx) {
        View child = getChildAt(0);

        // A left child is dropped once its shifted right edge is at or left of 0; a right child is
        // dropped once its shifted left edge reaches the view width.
        while (child != null && child.getRight() + dx <= 0) {
            final int childWidth = child.getMeasuredWidth();
            childrenOffsetX += childWidth + child.getPaddingRight();
            firstPosition++;

            getRecycledQueue(firstPosition).offer(child);
            removeViewInLayout(child);

            child = getChildAt(0);

        }
        child = getChildAt(getChildCount() - 1);

        while (child != null && child.getLeft() + dx >= getWidth()) {
            lastPosition--;

            getRecycledQueue(lastPosition).offer(child);
            removeViewInLayout(child);

            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Called when the adapter is replaced or its data invalidated: scrolling returns to the start
     * and the next layout rebuilds the children from item 0.
     */
    private synchronized void resetView()
    {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }
    /**
     * Starts a fling from scrollX bounded to 0..maxScrollX. The velocity is negated because a
     * leftward fling has negative velocity but must increase scrollX. The requested layout then
     * reads the Scroller on each pass.
     */
    protected boolean handleFling(final MotionEvent e1, final MotionEvent e2,
                                  final float velocityX, final float velocityY)
    {
        synchronized(HorizontalListView.this)
        {
            updateScrollState(2);
            scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
        }

        requestLayout();
        return true;
    }
    /**
     * Positions outside the adapter range give INVALID_POSITION, and outside touch mode the next
     * enabled item is chosen. A resulting valid position becomes lastPosition before
     * setSelectionInternal requests layout.
     */
    private int validateSelection(int position, int offset)
    {
        ListAdapter listAdapter = adapter;
        if (listAdapter != null ) {
            if (position >= 0 && position < listAdapter.getCount()) {
                if (!isInTouchMode()) {
                    position = getNextEnabledPosition(position, true);
                }
                if (position >= 0) {
                    lastPosition = position;
                    this.getPaddingLeft();
                }
                return position;
            }
            else {
                return AdapterView.INVALID_POSITION;
            }
        }
        else {
            return AdapterView.INVALID_POSITION;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Children see the event first; the gesture detector then receives every event too, so
        // drags and flings are tracked even when a child consumes the touch.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_CANCEL) {
        }
        else if (action == MotionEvent.ACTION_UP) {
        }
        return handled;
    }
    @Override
    public int getFirstVisiblePosition() {
        return firstPosition + 1;
    }

    @Override
    public int getLastVisiblePosition() {
        return lastPosition - 1;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }
    /**
     * Previous touch position and summed absolute travel since the last touch-down, used only for
     * the intercept decision.
     */
    private float lastX;
    private float lastY;
    private float totalDx;
    private float totalDy;

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev)
    {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 首先获取触摸点的横纵坐标
                totalDy = totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                float curX = ev.getX();
                float curY = ev.getY();

                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - lastY);

                // 记录上次触摸点的坐标
                lastX = curX;
                lastY = curY;

                // Takes the gesture away from the children once total horizontal travel beats
                // vertical travel and exceeds 2 dp. For example, moves of 3 and 2 px across with 1
                // px down each give totalDx 5 against totalDy 2, which intercepts when 2 dp is
                // under 5 px.
                if (totalDx > totalDy&& totalDx> UiUtils.dpToPx(2)) {
                    return true;

                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Runs for each drag step and fling frame. A data change first rebuilds from an empty child
     * list while keeping the old offset, and a running Scroller then overrides scrollX with its
     * current position.
     */
    @Override
    protected synchronized void onLayout(final boolean changed, final int left, final int top,
                                         final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (adapter == null) {
            return;
        }

        if (dataChanged) {
            int oldCurrentX = prevScrollX;
            initView();
            removeAllViewsInLayout();
            scrollX = oldCurrentX;
            dataChanged = false;
        }

        if (scroller.computeScrollOffset()) {
            int scrollx = scroller.getCurrX();
            scrollX = scrollx;
        }

        // Hitting either bound ends a running fling, which also stops the posted-layout loop
        // below.
        if (scrollX <= 0) {
            scrollX = 0;
            scroller.forceFinished(true);
        }
        if (scrollX >= maxScrollX) {
            scrollX = maxScrollX;
            scroller.forceFinished(true);
        }


        // A positive dx moves the content right, back toward the start; a negative one moves it
        // left.
        final int dx = prevScrollX - scrollX;

        // Removal comes before filling so that fillList measures edges from the children that
        // stay, and the recycled views can be reused in the same pass.
        removeOffscreenViews(dx);

        fillList(dx);

        positionChildren(dx);

        prevScrollX = scrollX;

        // While the Scroller runs, another layout is posted to advance the fling. Afterwards the
        // state becomes 3 at the far end; otherwise onScroll is reported and the state returns to
        // 0.
        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }else if (scrollX >= maxScrollX) {
            // 已滚动到末尾
            updateScrollState(3);
        } else {


            notifyOnScroll(1);

            updateScrollState(0);
        }
    }

    /**
     * A touch-down stops any fling in progress so the finger holds the list in place.
     */
    protected boolean handleDown(final MotionEvent e) {
        scroller.forceFinished(true);
        updateScrollState(0);
        return true;
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Hit test in screen coordinates, comparing the child's on-screen rectangle with the
        // event's raw position, so parent offsets do not affect it.
        private boolean isTouchInsideView(final MotionEvent e, final View child)
        {
            Rect rect = new Rect();
            int childLoc[] = new int[2];
            child.getLocationOnScreen(childLoc);
            int childX1 = childLoc[0];
            int childX2 = childX1 + child.getWidth();
            int childY1 = childLoc[1];
            int childY2 = childY1+child.getHeight();
            rect.set(childX1, childY1, childX2, childY2);

            int currentPositionX = (int)(e.getRawX());
            int currentPositionY = (int)(e.getRawY());

            return rect.contains(currentPositionX, currentPositionY);
        }

        @Override
        public boolean onDown(final MotionEvent e)
        {
            return handleDown(e);
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                               final float velocityY) {
            return handleFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                                final float distanceX, final float distanceY) {
            synchronized(HorizontalListView.this) {
                // distanceX is positive when the finger moves left, which advances scrollX;
                // clamping waits for onLayout.
                scrollX += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e)
        {
            // Child index i maps to adapter position firstPosition + 1 + i; only the first child
            // under the tap notifies the click and selection listeners.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isTouchInsideView(e, child)) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(HorizontalListView.this, child,
                                firstPosition + 1 + i, adapter.getItemId(firstPosition + 1 + i));
                    }

                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(HorizontalListView.this, child,
                                firstPosition + 1 + i, adapter.getItemId(firstPosition + 1 + i));
                    }
                    break;
                }
            }

            return true;
        }
        @Override
        public void onLongPress(final MotionEvent e)
        {
            // Uses the same hit test and index mapping as a tap, but reports to the long-click
            // listener.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isTouchInsideView(e, child)) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(HorizontalListView.this, child,
                                firstPosition + 1 + i, adapter.getItemId(firstPosition + 1 + i));
                    }
                    break;
                }
            }
        }
    };

    private GestureDetector gestureDetector;

    /**
     * onChanged defers the rebuild to onLayout through dataChanged, keeping the scroll offset,
     * while onInvalidated resets to the start at once.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized (HorizontalListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            resetView();
            invalidate();
            requestLayout();
        }
    };

    @Override
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(
            final AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setSelection(final int position) {
        setSelectionInternal(position, 0);
    }
    /**
     * Reports the visible range only when the passed state differs from scrollState. For example,
     * firstPosition 1 and lastPosition 5 give a first visible item of 2 and a count of 3.
     */
    void notifyOnScroll(int state) {
        if (state != scrollState) {
            int currentFirstVisibleItem = getFirstVisiblePosition();
            int currentVisibleItemCount = getLastVisiblePosition() - currentFirstVisibleItem + 1;
            int currentTotalItemCount = adapter.getCount();

            if (null != scrollListener) {
                scrollListener.onScroll(this, currentFirstVisibleItem,
                        currentVisibleItemCount, currentTotalItemCount);
            }
        }
    }
    /**
     * Repeated states are ignored, so listeners see only transitions.
     */
    void updateScrollState(int newState) {
        if (newState == scrollState) {
            return;
        }
        scrollState = newState;
        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(this, newState);
        }
    }
    public void setSelectionInternal(final int position, final int offset)
    {
        final int selectedPosition = validateSelection(position, offset);
        if (selectedPosition >= 0)
        {
            requestLayout();
        }
    }


    /**
     * The old adapter's observer is removed before the swap so it stops triggering layouts. Scrap
     * queues are rebuilt, one per view type, because they are indexed by the new adapter's view
     * types.
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;

        if (this.adapter != null)
        {
            List<Queue<View>> temp = new ArrayList<Queue<View>>();
            for (int i = 0; i < this.adapter.getViewTypeCount(); i++)
            {
                temp.add(new LinkedList<View>());
            }
            scrapViews = temp;
        }
        else
        {
            scrapViews = null;
        }

        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }

        resetView();
    }

    /**
     * No selection is tracked, so there is no selected view to return.
     */
    @Override
    public View getSelectedView()
    {
        return null;
    }
}
