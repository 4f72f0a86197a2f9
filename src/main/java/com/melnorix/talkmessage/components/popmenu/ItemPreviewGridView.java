/*
 * A GridView of emoji cells that shows an enlarged preview popup on a long press and lets the
 * finger slide across cells to switch the preview. It intercepts every touch, so onTouchEvent
 * drives the flow: it creates the PreviewController on first use and feeds each event to the
 * controller's GestureDetector, whose long-press callback calls showPreviewAt. On up or cancel it
 * clears the cell highlight and, if autoHidePreviewer is set, resets the preview. Item keys come
 * from the ScrollProxy's data list, offset by the first visible position, and the proxy's
 * ScrollView is scrolled by hand when a drag reaches the grid's top or bottom edge. Custom
 * previews can be tapped to open a delete dialog, and confirming it runs onClick, which removes
 * the key and sends a broadcast.
 */
package com.melnorix.talkmessage.components.popmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import app.broadcast.BroadcastHelper;
import app.facade.KeywordManager;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.emoji.model.EmojiFormat;
import com.melnorix.talkmessage.chat.emoji.model.EmojiPair;
import com.melnorix.talkmessage.chat.emoji.view.CachedGifEmojiView;
import com.melnorix.talkmessage.chat.emoji.view.EmojiLabelView;
import com.melnorix.talkmessage.chat.emoji.view.EmojiTipPopup;
import com.melnorix.talkmessage.chat.emoji.view.EmojiZoomView;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.ArrayList;
import java.util.List;

public class ItemPreviewGridView extends GridView implements android.view.View.OnClickListener{
    /**
     * Null until the first event reaches onTouchEvent, which creates it.
     */
    PreviewController controller;
    /**
     * Supplies the item keys and the enclosing ScrollView; while it is null, showPreviewAt does
     * nothing and the parent is never scrolled.
     */
    ScrollProxy proxy;
    /**
     * When true, a touch inside the zoom preview's image opens the delete dialog, and lifting the
     * finger resets the preview. showCustomPreview sets it to false so a custom preview stays open
     * after release, and only the setter turns it back on.
     */
    private boolean autoHidePreviewer = true;
    /**
     * When false, sliding onto another cell during a preview keeps the current preview.
     */
    boolean allowShowOtherWhenMoving = true;
    /**
     * 前一次move事件的Y位置，用来判断是向上滚动还是向下滚动
     */
    int lastY = 0;
    /**
     * Cell that has the highlight background: set on ACTION_DOWN, moved by showPreviewAt when the
     * preview switches, and cleared to transparent on up or cancel.
     */
    View highlightedView;

    /**
     * Chooses which popup class showPreview uses.
     */
    private EmojiFormat type = EmojiFormat.PNG;

    /**
     * Key of the last previewed cell, and the key that onClick deletes when the dialog is
     * confirmed.
     */
    private String selectKey;

    /**
     * Name and source pairs that showCustomPreview matches against the key, ignoring case; null
     * skips the lookup.
     */
    private List<EmojiPair> customEmotionSizes = new ArrayList();



    /**
     * Delete confirmation dialog, rebuilt by each showDeletePopup call. While it is showing,
     * resetPreview dismisses the preview without animation.
     */
    private  TextContentDialog alertDialog;

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * Static, so every instance shares it: each show*Preview method sets it true and
     * dismissPreview sets it false.
     */
    public static boolean previewing = false;



    /**
     * Passed to showAt as the left-edge flag: true when the cell's left edge lies within the first
     * cell-width of the grid. With cells 100 wide, a left edge of 0 or 50 gives true and 100 gives
     * false.
     */
    private boolean isLeftVisible (View view) {
        return view.getLeft() >= 0 && view.getLeft() < view.getWidth();
    }

    /**
     * Right-edge counterpart. With a grid 400 wide and cells 100 wide, a right edge of 400 gives
     * true and 300 gives false.
     */
    private boolean isRightVisible (View view) {
        return view.getRight() <= getWidth() && view.getRight() > getWidth() - view.getWidth();
    }
    /**
     * Tests raw screen coordinates against the zoom view's source rect, whereas
     * getTouchedChildIndex uses grid-local ones. Only an EmojiZoomView preview can match.
     */
    private boolean isTouchOnPreview(MotionEvent ev) {
        if (isPreviewing() && controller != null) {
            if (controller.preview instanceof EmojiZoomView) {
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                Rect rect = ((EmojiZoomView) controller.preview).getSourceRect();
                return rect != null && rect.contains(x, y);
            }
        }
        return false;
    }
    public ItemPreviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * determine which child view user is touching
     */
    private int getTouchedChildIndex(MotionEvent ev) {
        // Hit rects are in grid coordinates, matching ev.getX and getY. The result is a
        // visible-child index, not an adapter position, and is -1 when the touch is outside every
        // cell.
        Rect rect = new Rect();
        int count = getChildCount();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        for (int i = 0; i < count; i++) {
            getChildAt(i).getHitRect(rect);
            if (rect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Needs controller to exist. Animates the dismissal only when no delete dialog is showing,
     * then clears the long-press flag and the pressed index so the next touch starts fresh.
     */
    public void resetPreview() {
        controller.dismissPreview( alertDialog == null || !alertDialog.isShowing() );
        controller.setLongPressed( false );
        controller.setPressedIndex( -1 );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, which fits in the size bits
        // of a MeasureSpec, so every row is laid out. Scrolling then comes from the parent
        // ScrollView.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }




    /**
     * Builds the dialog but does not show it; callers do that. The cancel button gets the delete
     * label, and this view is the confirm listener, so confirming runs onClick.
     */
    public void showDeletePopup() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        alertDialog = new TextContentDialog(getContext());
        alertDialog.setCancelable( true );
        alertDialog.setMessageRes( R.string.do_you_want_to_delete_this_emoji);
        alertDialog.setTitle( getContext().getString( R.string.you_can_also_long_press_to_delete_it));
        alertDialog.getCancelButton().setText(getContext().getString(R.string.delete));
        alertDialog.setConfirmListener(this);
    }

    /**
     * Owns the press state, the long-press flag and the current popup. A long press from its
     * GestureDetector opens a preview over the pressed cell.
     */
    private class PreviewController {
        private boolean longPressed = false;
        private int pressedIndex = -1;
        private EmojiTipPopup preview = null;
        /**
         * Only onLongPress acts; the other callbacks return false.
         */
        GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long-press flag stops onTouchEvent from scrolling the parent while the
                // finger moves between previews.
                longPressed = true;

                setBackgroundResource(R.drawable.popup_emoji_zoom_bg);
                // pressedIndex was recorded on ACTION_DOWN, so the preview opens over the cell
                // that was first touched.
                showPreviewAt(pressedIndex);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }
        };
        GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);

        public GestureDetector getGestureDetector() {
            return gestureDetector;
        }

        public int getPressedIndex() {
            return pressedIndex;
        }

        public boolean isLongPressed() {
            return longPressed;
        }

        public boolean isPreviewing() {
            return previewing;
        }


        public void setLongPressed(boolean longPressed) {
            this.longPressed = longPressed;
        }

        public void setPressedIndex(int pressedIndex) {
            this.pressedIndex = pressedIndex;
        }



        protected void dismissPreview(boolean animated) {
            // Cleared even when there is no popup, so isPreviewing turns false in every case.
            previewing = false;
            if (preview != null) {

                preview.dismiss(animated);
            }
        }

        protected void showCustomPreview(String key, View view) {
            previewing = true;
            // Unlike PNG and GIF, a new EmojiZoomView is made for every custom preview and
            // replaces any earlier popup.
            if (preview != null) {
                preview = null;
            }
            preview = new EmojiZoomView(view.getContext());

            // The first pair whose name matches the key, ignoring case, gives its source to the
            // zoom view. If none matches, no source is passed.
            if (customEmotionSizes != null ) {
                for (EmojiPair pair : customEmotionSizes) {
                    if (pair.getName().equalsIgnoreCase(key)) {
                        preview.onHostEvent(pair.getSource()); break;
                    }
                }
            }

            preview.setAutoDismiss(true);
            preview.showAt(key, view, isLeftVisible(view), isRightVisible(view));
            // Resets the controller state whenever this popup closes.
            preview.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetPreview();
                }
            });

            // Keeps the custom preview open after the finger lifts so its image can be tapped.
            setAutoHidePreviewer(false);

            ((EmojiZoomView) preview).setImageClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Closes the preview, then builds and shows the delete dialog for the current
                    // selectKey.
                    resetPreview();
                    showDeletePopup();
                    alertDialog.show();

                }
            });
        }


        private void showPngPreview(String key, View view) {
            previewing = true;
            // Reuses the controller's existing popup when there is one and creates a label view
            // only if none exists; with auto-dismiss off, it stays until dismissPreview.
            if (preview == null) {
                preview = new EmojiLabelView(view.getContext());
            }
            preview.setAutoDismiss(false);
            preview.showAt(key, view, isLeftVisible(view), isRightVisible(view));
        }

        protected void showGifPreview(String key, View view) {
            previewing = true;
            if (preview == null) {
                preview = new CachedGifEmojiView(view.getContext());
            }
            preview.setAutoDismiss(false);
            preview.showAt(key, view, isLeftVisible(view), isRightVisible(view));
        }

        private void showPreview(View view) {
            // Uses the key that showPreviewAt has just stored; any other format shows nothing.
            switch (type) {
                case PNG:
                    showPngPreview(selectKey, view); break;
                case GIF:
                    showGifPreview(selectKey, view); break;
                case CUSTOM:
                    showCustomPreview(selectKey, view); break;
                default: break;
            }
        }

        /**
         * index is a visible-child index, and adding getFirstVisiblePosition turns it into a data
         * position. For example, first visible 12 and index 3 give item 15, shown only if the list
         * holds more than 15 items.
         */
        public void showPreviewAt(int index) {
            if (proxy == null || proxy.getData() == null) return;
            // Set before the range checks, so onTouchEvent does not retry the same cell until the
            // finger reaches a different one.
            pressedIndex = index;
            if (index != -1 && getFirstVisiblePosition() + index < proxy.getData().size()) {
                selectKey = proxy.getData().get(getFirstVisiblePosition() + index);
                View target = getChildAt(index);
                // An empty key or a missing child leaves the current preview as it is.
                if (StringUtils.isEmpty(selectKey) || target == null) {
                    return;
                }

                // The old popup closes without animation before the new one is shown.
                dismissPreview(false);

                // The highlight moves to the new cell only when a different cell is already
                // highlighted.
                if (highlightedView != null && highlightedView != target) {
                    highlightedView.setBackgroundColor(Color.TRANSPARENT);
                    highlightedView = target;
                    highlightedView.setBackgroundColor(Color.parseColor("#7fb8b8b8"));
                }
                showPreview(target);
            }
        }
    }

    public void setAllowShowOtherWhenMoving (boolean allow) {
        this.allowShowOtherWhenMoving = allow;
    }
    /**
     * True when the last adapter item is laid out with its bottom inside the grid; onTouchEvent
     * then scrolls the parent on upward drags.
     */
    public boolean isLastItemVisible () {
        return this.getChildCount() > 0
                && getLastVisiblePosition() == getAdapter().getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight();
    }

    /**
     * True when item 0 is laid out with its top inside the grid; onTouchEvent then scrolls the
     * parent on downward drags.
     */
    public boolean isFirstItemVisible () {
        return this.getChildCount() > 0
                && getFirstVisiblePosition() == 0
                && getChildAt(0).getTop() >= 0;
    }

    public void setAutoHidePreviewer(boolean autoHidePreviewer) {
        this.autoHidePreviewer = autoHidePreviewer;
    }

    public void setCurrentType(EmojiFormat type) {
        this.type = type;
    }

    public void setCustomEmotionSizes(List<EmojiPair> customEmotionSizes) {
        this.customEmotionSizes = customEmotionSizes;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Claims every touch, including those over child cells, so onTouchEvent handles all
        // selection.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Raw Y is used so the scroll deltas are not affected by the grid itself moving inside the
        // ScrollView.
        int y = (int) ev.getRawY();
        int index = getTouchedChildIndex(ev);
        boolean tapOnPreview = false;
        // A touch on the zoom preview's image highlights it and prepares the delete dialog, which
        // is shown on release further down. Any other touch clears that highlight.
        if (autoHidePreviewer && isTouchOnPreview(ev)) {

            ((EmojiZoomView) controller.preview).setHighlighted(true);
            showDeletePopup();

            tapOnPreview = true;
        } else {
            if (isPreviewing() && controller != null && controller.preview instanceof EmojiZoomView) {
                ((EmojiZoomView) controller.preview).setHighlighted(false);
            }
        }


        // The first event's index seeds pressedIndex.
        if (controller == null) {
            controller = new PreviewController();
            controller.setPressedIndex(index);
        }

        // 正常的滑动和手指在滑动的过程中长按弹开的滑动
        if (proxy != null && proxy.getScrollView() != null) {
            ScrollView parent = proxy.getScrollView();
            // At the bottom edge, an upward drag gives a positive lastY - y. For example, lastY
            // 500 and y 480 give scrollBy(0, 20), so the page moves down. At the top edge, a
            // downward drag gives a negative delta and the page scrolls up. Both are skipped
            // during a long press.
            if (isLastItemVisible() &&
                    ev.getAction() == MotionEvent.ACTION_MOVE &&
                    y < lastY &&
                    !controller.isLongPressed()) {
                parent.scrollBy(0, lastY - y);
            } else if (isFirstItemVisible() &&
                    ev.getAction() == MotionEvent.ACTION_MOVE &&
                    y > lastY &&
                    !controller.isLongPressed()) {
                parent.scrollBy(0, lastY - y);
            }
        }


        // Updated on every event, including DOWN, so the first MOVE is measured from the
        // touch-down point.
        lastY = y;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Highlights the touched cell and records it as the index a long press will preview.
            highlightedView = getChildAt(index);
            if (highlightedView != null) {
                highlightedView.setBackgroundColor(Color.parseColor("#7fb8b8b8"));
            }
            controller.setPressedIndex(index);
        }

        // 显示图片的逻辑
        controller.getGestureDetector().onTouchEvent(ev);

        // During a preview, sliding onto a different cell switches the preview. The comparison is
        // with pressedIndex, which showPreviewAt updates.
        if (index != -1 && isPreviewing()) {
            //如果按到的条目跟前一个条目不同，就切换为新的预览图片或动画
            if (index != controller.getPressedIndex()
                    && allowShowOtherWhenMoving) {
                controller.showPreviewAt(index);
            }
        }
        // 释放手指的行为
        if (ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_UP) {
            if (highlightedView != null) {
                highlightedView.setBackgroundColor(Color.TRANSPARENT);
            }

            // With auto-hide off, as for custom previews, the popup stays open after release.
            if (autoHidePreviewer) {
                resetPreview();
            }


            // The dialog shows only when this event landed on the preview image, so it appears
            // after the finger lifts.
            if (tapOnPreview && alertDialog != null) {
                alertDialog.show();

            }



        }


        // While a preview is shown the event is consumed, and the short-circuit skips GridView's
        // own handling.
        if (controller.isPreviewing() || super.onTouchEvent(ev)) {
            return true;
        }
        return false;
    }

    /**
     * Confirm handler of the delete dialog. It strips the key's prefix, removes the keyword and
     * broadcasts an update with a true flag. An empty key does nothing.
     */
    @Override
    public void onClick(View v) {
        if ( !StringUtils.isEmpty(selectKey) ) {
            KeywordManager.getInstance().removeKeyword( UrlUtils.stripTalkPrefix(selectKey) );

            Intent intent = new Intent( );
            intent.setAction( "ACTION_UPDATE_CUSTOM_EMOTION" );
            intent.putExtra( "UPDATE_CUSTOM_EMOTION", true );
            BroadcastHelper.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * getData must follow the adapter's order, because visible positions index into it. A null
     * getScrollView disables parent scrolling.
     */
    public interface ScrollProxy {
        ScrollView getScrollView();
        List<String> getData();
    }

    public void setProxy(ScrollProxy proxy) {
        this.proxy = proxy;
    }
}
