package com.melnorix.talkmessage.widget.dragsortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place while dragging is enabled. The dragged row
 * is drawn as a float view (from the FloatViewManager) under the finger; on release the
 * DropListener gets the old and the new position. moveItem and removeItem keep the checked rows
 * in step with a reordered or shortened adapter.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface FloatViewManager {
        View createFloatView(int position);

        void destroyFloatView(View floatView);
    }

    private boolean dragEnabled = true;
    private DropListener dropListener;
    private FloatViewManager floatViewManager;
    private final int touchSlop;
    private int downPosition = INVALID_POSITION;
    private float downY;
    private float touchY;
    private View floatView;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        floatViewManager = new ListFloatViewManager(this);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled || dropListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchY = ev.getY();
                if (floatView == null && downPosition >= 0 && Math.abs(touchY - downY) > touchSlop) {
                    floatView = floatViewManager.createFloatView(downPosition);
                    if (floatView != null) {
                        floatView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        floatView.layout(0, 0, floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
                    }
                }
                if (floatView != null) {
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (floatView != null) {
                    int to = pointToPosition(getWidth() / 2, (int) ev.getY()) - getHeaderViewsCount();
                    floatViewManager.destroyFloatView(floatView);
                    floatView = null;
                    invalidate();
                    if (ev.getAction() == MotionEvent.ACTION_UP && to >= 0) {
                        dropListener.drop(downPosition, to);
                    }
                    downPosition = INVALID_POSITION;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                downPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(0, touchY - floatView.getHeight() / 2f);
            floatView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The row at from now stands at to: the checked states follow it.
     */
    public void moveItem(int from, int to) {
        if (getChoiceMode() != CHOICE_MODE_NONE) {
            boolean checked = isItemChecked(from);
            int step = from < to ? 1 : -1;
            for (int i = from; i != to; i += step) {
                setItemChecked(i, isItemChecked(i + step));
            }
            setItemChecked(to, checked);
        }
        invalidateViews();
    }

    /**
     * The row at position is gone from the adapter: the checked states below it move up one.
     */
    public void removeItem(int position) {
        if (getChoiceMode() != CHOICE_MODE_NONE) {
            int count = getCount();
            for (int i = position; i < count - 1; i++) {
                setItemChecked(i, isItemChecked(i + 1));
            }
            if (count > 0) {
                setItemChecked(count - 1, false);
            }
        }
        invalidateViews();
    }

    /**
     * Leaves edit mode: no row checked.
     */
    public void resetEditState() {
        SparseBooleanArray checked = getCheckedItemPositions();
        if (checked != null) {
            clearChoices();
        }
        invalidateViews();
    }
}
