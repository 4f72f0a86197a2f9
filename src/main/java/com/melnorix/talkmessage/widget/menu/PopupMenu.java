/*
 * Builds a dialog-backed popup menu whose rows come from a PopupItem list shared with a
 * PopupMenuAdapter and shown in a ListView. The constructor inflates the content and creates the
 * dialog at once, so items can be added before show(). show() places the window centred, docked at
 * the bottom, or next to an anchor view. For an anchor, it fits the menu left or right and above
 * or below the anchor, then scales it in from the matching corner. A row click updates any checked
 * row, calls the item listener and posts dismiss() to the main thread.
 */
package com.melnorix.talkmessage.widget.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import app.cache.MainThread;

import com.melnorix.talkmessage.utils.StatusBarUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.contact.ContactsActivity;
import com.melnorix.talkmessage.dialog.CustomDialog;
import com.melnorix.talkmessage.message.ChatConversationListActivity;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu {

public PopupMenuAdapter adapter;
public ListView listView;
public CustomDialog dialog;
/**
 * The adapter reads this same list object, so change it in place; reassigning the field would
 * leave the adapter showing the old list.
 */
public List<PopupItem> items = new ArrayList<>();
public View anchor;
/**
 * Target state of the latest show or hide request; the animation end handler reads it to decide
 * whether to dismiss the dialog.
 */
public boolean showing = false;
/**
 * True from an animation set's start until its end; while true, new show or hide requests only
 * update showing.
 */
public boolean animating = false;
/**
 * Set by computeVerticalPosition: 0 when the menu opens downward from the anchor, contentHeight
 * when it ends above the anchor bottom, -1 when neither fits, in which case show() returns early.
 */
public int arrowY;
/**
 * Set by computeHorizontalPosition: 0 for left alignment, the menu width for right alignment, -1
 * when neither fits, in which case show() returns early.
 */
public int arrowX;
public int horizontalPosition;//0：与锚点左边对齐，1：与锚点右边对齐
public int verticalPosition;//0：从锚点顶部向下展开，1：在锚点底部上方展开
/**
 * Width in pixels, defaulting to 300dp; getResolvedWidth replaces it with MATCH_PARENT in bottom
 * mode.
 */
public int width = MAX_WIDTH;
public boolean cancelable;
public View contentView;
public PopupPosition position = PopupPosition.CENTER;
public ItemClickListener itemClickListener;
public ShowListener showListener;
public DismissListener dismissListener;
public Context context;
/**
 * When true, show() returns before displaying an anchored menu.
 */
public boolean skipAnchor;
public AnimatorListenerAdapter animatorListener;

/**
 * Runs the hide animation; show() hands it to the dialog for anchored menus, with showAction
 * posted as the matching show animation.
 */
public CustomDialog.DismissCallback hideAction;

public Runnable showAction;

/**
 * No position is given, so the default CENTER stays, no anchor is stored, and the menu can be
 * cancelled.
 */
public PopupMenu(Context context) {
    this(context, null, null, true);
}

/**
 * Creates a menu anchored to the given view.
 *
 * @param context
 * @param anchor
 */
public PopupMenu(Context context, View anchor) {
    this(context, PopupPosition.ANCHOR, anchor, true);
}

public PopupMenu(Context context, PopupPosition position, View anchor, boolean cancelable) {
    UiUtils.getCachedDrawable(2131230977);
    hideAction = () -> animateVisibility(false);
    showAction = () -> animateVisibility(true);
    this.context = context;
    this.cancelable = cancelable;
    // A null position keeps the default CENTER; the anchor is stored only for ANCHOR, so other
    // modes never read it.
    if (position != null) {
        this.position = position;
        if (this.position == PopupPosition.ANCHOR) {
            this.anchor = anchor;
        }
    }
    // Runs last because the dialog theme and cancel flags read the position and cancelable values
    // set above; it also builds the adapter that every add method notifies.
    createDialog();
}

/**
 * Default width cap of 300dp, converted to pixels once when the class loads.
 */
public static final int MAX_WIDTH = UiUtils.dpToPx(300.0F);
/**
 * Gap in pixels kept between the anchor edge and the menu edge in the placement maths.
 */
public static final int MARGIN = UiUtils.dpToPx(6.0F);

static {
    UiUtils.dpToPx(6.0F);
}

/**
 * Scales and fades contentView between 0 and 1 over 200 ms. Because showing is stored before the
 * animating check, a hide requested during the show animation is not lost: onAnimationEnd then
 * sees showing false and dismisses the dialog.
 */
private void animateVisibility(boolean visible) {
    showing = visible;
    if (animating) {
        return;
    }
    ensureAnimatorListener();
    ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, "alpha", visible ? 0f : 1f, visible ? 1f : 0f);
    ObjectAnimator xScale = ObjectAnimator.ofFloat(contentView, "scaleX", visible ? 0f : 1f, visible ? 1f : 0f);
    ObjectAnimator yScale = ObjectAnimator.ofFloat(contentView, "scaleY", visible ? 0f : 1f, visible ? 1f : 0f);
    float pivotX, pivotY;
    // The pivot is the menu corner nearest the anchor: top-left when both positions are 0,
    // top-right when right-aligned, bottom-left when placed above the anchor, and bottom-right for
    // both.
    if (horizontalPosition > 0 || verticalPosition > 0) {
        pivotX = 0.5f;
        pivotY = 0.5f;
    } else {
        pivotX = 0;
        pivotY = 0;
    }
    if (horizontalPosition > 0 && verticalPosition <= 0) {
        pivotX = getResolvedWidth();
        pivotY = 0;
    }
    if (horizontalPosition <= 0 && verticalPosition > 0) {
        pivotX = 0;
        pivotY = getContentHeight();
    }
    if (horizontalPosition > 0 && verticalPosition > 0) {
        pivotX = getResolvedWidth();
        pivotY = getContentHeight();
    }
    contentView.setPivotX(pivotX);
    contentView.setPivotY(pivotY);
    AnimatorSet set = new AnimatorSet();
    set.playTogether(xScale, yScale, alpha);
    set.setDuration(200);
    set.addListener(animatorListener);
    set.start();
}

/**
 * Estimates the height without measuring: 44dp per row plus 15dp at top and bottom, or one 44dp
 * row when the list is empty. At density 3 with three items this gives 132*3 + 45*2 = 486 px.
 */
private int getContentHeight() {
    return items.size() == 0 ? UiUtils.dpToPx(44.0F) : UiUtils.dpToPx(44.0F) * items.size() + UiUtils.dpToPx(15.0F) * 2;
}

private View inflateContent() {
    return LayoutInflater.from(context).inflate(R.layout.pop_menu, null);
}
/**
 * BOTTOM gets its own theme; every other value, including null, uses the anchor theme.
 */
private int getDialogTheme(PopupPosition position) {
    if (position == null) {
        return R.style.PopupMenuDialogAnchor;
    }
    if (position == PopupPosition.BOTTOM) {
        return R.style.PopupMenuDialogBottom;
    } else {
        return R.style.PopupMenuDialogAnchor;
    }
}
/**
 * CENTER and BOTTOM use gravity alone with zero offsets; an anchored menu falls back to centre
 * when the anchor or its on-screen rect is missing.
 */
public void applyPosition(WindowManager.LayoutParams params) {
    if (isCenterPosition()) {
        setLayoutParamsPosition(params, Gravity.CENTER, 0, 0);
        return;
    }
    if (isBottomPosition()) {
        setLayoutParamsPosition(params, Gravity.BOTTOM, 0, 0);
        return;
    }
    if (anchor == null) {
        setLayoutParamsPosition(params, Gravity.CENTER, 0, 0);
        return;
    }
    Rect anchorWindowFrame = UiUtils.getViewRect(anchor);
    if (anchorWindowFrame == null) {
        setLayoutParamsPosition(params, Gravity.CENTER, 0, 0);
        return;
    }
    int screenWidth = CommonFunc.getScreenWidth();
    int screenHeight = CommonFunc.getScreenHeight();
    int statusBarHeight = StatusBarUtils.getStatusBarHeight();
    int contentHeight = getContentHeight();
    int left = computeHorizontalPosition(anchorWindowFrame, screenWidth);
    int top;
    // On these two activities the menu is pinned 48dp from the top instead of following the anchor
    // vertically, and arrowY and verticalPosition keep their earlier values.
    boolean fullActivity = UiUtils.getTopActivity().getClass() == ChatConversationListActivity.class || UiUtils.getTopActivity().getClass() == ContactsActivity.class;
    if (!fullActivity) {
        top = computeVerticalPosition(anchorWindowFrame, screenHeight, contentHeight, statusBarHeight);
    } else {
        top = UiUtils.dpToPx(48.0F);
    }
    // With TOP|LEFT gravity, x and y count from the window's top-left corner.
    setLayoutParamsPosition(params, Gravity.TOP | Gravity.LEFT, left, top);
}

/**
 * Tries to align the menu's left edge with the anchor's left, then its right edge with the
 * anchor's right, shifting by MARGIN each time. Example with a 1080 px screen, 900 px width and 18
 * px margin: an anchor left of 100 gives 100+900-18=982 < 1080, so x=82. An anchor at 600..1000
 * fails the first test (1482) but passes the second (1000-900+18=118 > 0), so x=118 with
 * horizontalPosition 1.
 */
private int computeHorizontalPosition(Rect anchorWindowFrame, int screenWidth) {
    final int horizontalMargin = MARGIN;
    final boolean rightSpaceEnough = anchorWindowFrame.left + getWidth() - horizontalMargin < screenWidth;
    if (rightSpaceEnough) {
        arrowX = 0;
        horizontalPosition = 0;
        return anchorWindowFrame.left - horizontalMargin;
    } else {
        final boolean leftSpaceEnough = anchorWindowFrame.right - getWidth() + horizontalMargin > 0;
        if (leftSpaceEnough) {
            arrowX = getWidth();
            horizontalPosition = 1;
            return anchorWindowFrame.right - getWidth() + horizontalMargin;
        } else {
            // Neither side fits: arrowX -1 makes show() return early, and x is clamped to 0 or
            // above.
            arrowX = -1;
            horizontalPosition = 0;
            boolean rightBigger = anchorWindowFrame.left + getWidth() - screenWidth - horizontalMargin > anchorWindowFrame.right - getWidth() + horizontalMargin;
            int left = anchorWindowFrame.left + getWidth() - screenWidth - horizontalMargin;
            if (rightBigger) {
                left = anchorWindowFrame.left - Math.abs(left) - horizontalMargin;
                if (left < 0) {
                    left = 0;
                }
            } else {
                left = 0;
            }
            return left;
        }
    }
}

/**
 * Applies the same scheme vertically: open downward from the anchor top if contentHeight plus
 * MARGIN fits, else end MARGIN above the anchor bottom, subtracting the status bar height in both
 * cases. Example with a 2000 px screen, 486 px content, 18 px margin, 72 px status bar and an
 * anchor at 1700..1800: 1700+486+18=2204 fails, 1800-486-72-18=1224 > 0, so y=1224 with
 * verticalPosition 1.
 */
private int computeVerticalPosition(Rect anchorWindowFrame, int screenHeight, int contentHeight, int statusBarHeight) {
    final int verticalMargin = MARGIN;
    final boolean bottomSpaceEnough = anchorWindowFrame.top + contentHeight + verticalMargin < screenHeight;
    if (bottomSpaceEnough) {
        arrowY = 0;
        verticalPosition = 0;
        return anchorWindowFrame.top - statusBarHeight + verticalMargin;
    } else {
        final boolean topSpaceEnough = anchorWindowFrame.bottom - contentHeight - statusBarHeight - verticalMargin > 0;
        if (topSpaceEnough) {
            arrowY = contentHeight;
            verticalPosition = 1;
            return anchorWindowFrame.bottom - contentHeight - statusBarHeight - verticalMargin;
        } else {
            // Neither fits: arrowY -1 makes show() return early, and y is clamped to 0 or above.
            arrowY = -1;
            verticalPosition = 0;
            boolean headBigger = anchorWindowFrame.top + contentHeight - screenHeight > anchorWindowFrame.bottom - contentHeight - statusBarHeight;
            int top = anchorWindowFrame.top + contentHeight - screenHeight;
            if (headBigger) {
                top = anchorWindowFrame.top - statusBarHeight - Math.abs(top);
                if (top < 0) {
                    top = 0;
                }
            } else {
                //尾巴大
                top = 0;
            }
            return top;
        }
    }
}

/**
 * Removes rows from the end back to index 0, then refreshes the adapter once; an empty list skips
 * the refresh.
 */
public void clearItems() {
    if (items != null && items.size() > 0) {
        for (int i = items.size() - 1; i >= 0; i--) {
            items.remove(i);
        }
        adapter.notifyDataSetChanged();
    }
}

public void setOnDismissListener(DismissListener onDismissListener) {
    this.dismissListener = onDismissListener;
}

/**
 * Built once and shared by every animation set, so the animating flag tracks whichever set is
 * running.
 */
private void ensureAnimatorListener() {
    if (animatorListener == null) {
        animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (!showing) {
                    // A finished hide dismisses the dialog and resets alpha to 1; scale stays at
                    // 0, and the next show animation starts it from 0.
                    dialog.dismissSafely();
                    contentView.setAlpha(1);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        };
    }
}

/**
 * The dialog listeners read showListener and dismissListener when they fire, so the setters still
 * take effect after construction.
 */
private void createDialog() {
    contentView = inflateContent();
    dialog = new CustomDialog(context, contentView, getDialogTheme(position));
    dialog.setCancelable(cancelable);
    dialog.setCanceledOnTouchOutside(cancelable);
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (showListener != null) {
                showListener.onComplete();
            }
        }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    });
    setupListView(contentView);
}

public void setOnShowListener(ShowListener showListener) {
    this.showListener = showListener;
}

public void setWidth(int width) {
    this.width = width;
}

public void setOnItemClickListener(ItemClickListener listener) {
    itemClickListener = listener;
}

/**
 * Writes only gravity and offsets; the window picks them up when show() calls setAttributes.
 */
public void setLayoutParamsPosition(WindowManager.LayoutParams params, int gravity, int x, int y) {
    params.gravity = gravity;
    params.x = x;
    params.y = y;
}

/**
 * Position is computed into params first because the anchored branch below reads arrowX and
 * arrowY, which applyPosition has just set; params are written back only just before
 * dialog.show().
 */
public void show() {
    if (dialog == null) {
        return;
    }
    Window window = dialog.getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    applyPosition(params);
    params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    params.dimAmount = 0.35f;
    // In bottom mode the window is full width either way; elsewhere a fixed width also sets the
    // content's minimum width, and a MATCH_PARENT width leaves the window layout untouched.
    if (getWidth() != WindowManager.LayoutParams.MATCH_PARENT) {
        window.setLayout(getResolvedWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        contentView.setMinimumWidth(getResolvedWidth());
    } else {
        if (isBottomPosition()) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    if (isBottomPosition()) {
        window.setWindowAnimations(R.style.PopupMenuDialogBottomAnim);
    } else if (isCenterPosition()) {
        window.setWindowAnimations(R.style.PopupMenuDialogCenterAnim);
    } else {
        // For an anchored menu, a missing anchor or rect, a side that did not fit (arrow -1) or
        // skipAnchor returns here, before setAttributes and dialog.show().
        if (anchor == null) {
            return;
        }
        Rect anchorViewRect = UiUtils.getViewRect(anchor);
        if (anchorViewRect == null || arrowX < 0 || arrowY < 0 || skipAnchor) {
            return;
        }
        // the dialog hands its dismissal to the hide animation; the show animation runs once laid out
        dialog.setDismissListener(hideAction);
        contentView.post(showAction);
    }
    window.setAttributes(params);
    // An exception from dialog.show() is printed and swallowed, so show() itself does not throw
    // it.
    try {
        dialog.show();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Moves the check among HAVE_CHECK_ICON rows by id; the second test runs after the first, so equal
 * ids leave the item checked, and every row sharing an id is updated. The caller refreshes the
 * adapter.
 */
public void updateCheckedItem(int lastCheckedId, int checkedId) {
    for (PopupItem item : items) {
        if (item.getType() == ItemType.HAVE_CHECK_ICON) {
            int id = item.getId();
            if (id == lastCheckedId) {
                item.setChecked(false);
            }
            if (id == checkedId) {
                item.setChecked(true);
            }
        }
    }
}

/**
 * Each add method appends one row and refreshes the adapter at once, so rows appear in insertion
 * order.
 */
public void addIconItem(ItemType type, int iconResId, String text, int itemId) {
    PopupItem item = new PopupItem(type, iconResId, text, itemId);
    items.add(item);
    adapter.notifyDataSetChanged();
}

public void addTextItem(ItemType type, String text) {
    PopupItem item = new PopupItem(type, text);
    items.add(item);
    adapter.notifyDataSetChanged();
}

public void addTextItemWithId(ItemType type, String text, int itemId) {
    PopupItem item = new PopupItem(type, text, itemId);
    items.add(item);
    adapter.notifyDataSetChanged();
}

public void addSubtextItem(ItemType type, String text, String subText, int itemId) {
    PopupItem item = new PopupItem(type, text, subText, itemId);
    items.add(item);
    adapter.notifyDataSetChanged();
}

public void addToggleItem(ItemType type, String text, boolean checked, int itemId) {
    PopupItem item = new PopupItem(type, text, checked, itemId);
    items.add(item);
    adapter.notifyDataSetChanged();
}

public void dismiss() {
    if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
    }
}

/**
 * Replaces the row with a text and subtext item that has no icon and is unchecked; an index
 * outside the list throws IndexOutOfBoundsException from List.set.
 */
public void replaceItem(int position, ItemType type, String text, String subText, int itemId) {
    items.set(position, new PopupItem(type, text, subText, itemId));
    adapter.notifyDataSetChanged();
}

/**
 * Returns the id of the first checked HAVE_CHECK_ICON row, or -10 when none is checked; the click
 * handler ignores check rows when it gets -10.
 */
public int getCheckedId() {
    int checkedId = -10;
    for (int i = 0; i < items.size(); i++) {
        PopupItem item = items.get(i);
        if (item.getType() == ItemType.HAVE_CHECK_ICON) {
            if (item.isChecked()) {
                return item.getId();
            }
        }
    }
    return checkedId;
}


public int getResolvedWidth() {
    return isBottomPosition() ? WindowManager.LayoutParams.MATCH_PARENT : getWidth();
}

public int getWidth() {
    return width;//  pixels
}

/**
 * Binds a new adapter to the same items list and installs the click handling; createDialog calls
 * it, so the adapter exists before any add method runs.
 */
public void setupListView(View contentView) {
    adapter = new PopupMenuAdapter(context, items);
    listView = (ListView) contentView.findViewById(R.id.chat_pop_list);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener((parent, view, position, id) -> {
        PopupItem item = (PopupItem) adapter.getItem(position);
        // Tip rows ignore clicks and keep the menu open.
        if (item.getType() == ItemType.TOP_TIPS) {
            return;
        }
        int delay = 0;
        if (item.getType() == ItemType.HAVE_CHECK_ICON) {
            int checkedId = getCheckedId();
            final int currentSelectedItemId = item.getId();
            // With no checked row, or a click on the row already checked, nothing happens: no
            // listener call and no dismiss.
            if (checkedId == -10 || checkedId == currentSelectedItemId) {
                return;
            }
            updateCheckedItem(checkedId, currentSelectedItemId);
            adapter.notifyDataSetChanged();
            // After a check change the dismiss waits 50 ms, so the refreshed row is drawn before
            // the menu closes; other rows close with no delay.
            delay = 50;
        }
        if (itemClickListener != null) {
            itemClickListener.onPopupItemClick(item.getId(), item, position);
        }
        // Posted even when no listener is set, so every handled click closes the menu.
        MainThread.postRunnableDelayed(() -> dismiss(), delay);
    });
}


public boolean isBottomPosition() {
    return position == PopupPosition.BOTTOM;
}


public boolean isCenterPosition() {
    return position == PopupPosition.CENTER;
}

public boolean isShowing() {
    return dialog != null && dialog.isShowing();
}
}
