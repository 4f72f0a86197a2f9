/*
 * Shows a bottom-anchored, non-focusable popup that lays out icon-and-title items as a paged grid
 * of eight per page, with a page indicator. Callers add entries with addItem, call refreshPager to
 * build the grid from the current list, then call show, which dims the activity window. Outside
 * touches, taps on the root view, taps on an item icon and dismiss all end in the dismiss
 * listener, which restores full window alpha. Item taps reach the OnItemClickListener through each
 * grid cell's icon, not through the pager's item-click callback. The title is set by an
 * overridable setTitleText called from the constructor.
 */
package com.melnorix.talkmessage.contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.bottombar.BottomBarItem;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.PageControlView;
import com.melnorix.talkmessage.widget.gridviewpager.GridPagerData;
import com.melnorix.talkmessage.widget.gridviewpager.GridViewPager;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuPopup {
    private PopupWindow popupWindow;
    private Activity activity;
    /**
     * Public so subclasses can retitle it in setTitleText; initView assigns it before setTitleText
     * runs.
     */
    public TextView titleView;
    private GridViewPager gridViewPager;
    private PageControlView pageControl;
    /**
     * Backing list for the grid; changes reach the screen only after refreshPager rebuilds the
     * pager from it.
     */
    private final List<BottomBarItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private DismissListener dismissListener;


    public BottomMenuPopup(Context context) {
        // The context must be an Activity because its window is dimmed and used as the popup
        // anchor; any other Context makes this cast throw ClassCastException.
        activity = (Activity) context;
        initView();
        // Called after initView so titleView exists; a subclass override replaces the title that
        // initView already set.
        setTitleText();
    }

    public void setTitleText() {
        titleView.setText(R.string.my_account);
    }

    private int getPageCount() {
        // Ceiling division by the eight cells per page: 8 items give 1 page, 9 give 8/8 + 1 = 2,
        // and 0 items give 0 pages.
        int offset = (items.size() % 8 == 0) ? 0 : 1;
        return (items.size()) / 8 + offset;
    }

    private void setupPopup(View v) {
        // Not focusable, so key events keep going to the activity while the popup is open.
        popupWindow = new PopupWindow(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        // A transparent background together with outside-touchable lets touches outside the popup
        // reach the interceptor below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal undoes the alpha and dim flag that show applied, so the activity
                // does not stay dimmed.
                setWindowAlpha(1.0f);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (BottomMenuPopup.this.dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        // Taps on the popup's root view that no child consumes close the popup.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void initView() {
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_bottom_popup, null);
        titleView = (TextView) v.findViewById(R.id.title);
        titleView.setText(R.string.my_account);
        setupPopup(v);
        gridViewPager = (GridViewPager) v.findViewById(R.id.frv);
        pageControl = (PageControlView) v.findViewById(R.id.pager_control_view);
    }

    private void setupPager() {
        // 2 and 4 multiply to the 8 items per page that getPageCount divides by; changing one
        // without the other puts the indicator count out of step with the pages.
        GridPagerData<BottomBarItem> pageData = new GridPagerData<BottomBarItem>(items, 2, 4) {
            @Override
            public BaseAdapter createPageAdapter(List<BottomBarItem> items, int page) {
                return new MenuAdapter(items);
            }

            // Left empty because each MenuAdapter cell handles clicks through its own icon
            // listener.
            @Override
            public void onPageItemClick(AdapterView<?> parent, View view, int position, long id, int page) {

            }
        };
        gridViewPager.setGridViewPagerDataAdapter(pageData);
        gridViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int offset) {
                pageControl.setPosition(offset);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A single page hides the indicator; several pages show it again on a later refresh.
        int pageCount = getPageCount();
        // An empty item list gives a count of 0, which takes the else branch and shows the
        // indicator with a count of 0.
        if (pageCount == 1) {
            UiUtils.setGone(pageControl);
        } else {
            pageControl.setVisibility(View.VISIBLE);
            pageControl.setCount(pageCount);
        }
        // Resets the indicator to the first page on every refresh.
        pageControl.setPosition(0);
    }

    private class MenuAdapter extends BaseAdapter {
        private List<BottomBarItem> items;

        private MenuAdapter(List<BottomBarItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled cells reuse the ViewHolder stored in the tag instead of looking up their
            // views again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_anchored_popup_menu_item, null);
                viewHolder.icon = convertView.findViewById(R.id.icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final BottomBarItem item = (BottomBarItem) getItem(position);
            String title = item.getTitle();
            viewHolder.title.setText(title);
            viewHolder.icon.setImageResource(item.getIconResId());
            // Only the icon is clickable. The listener gets the item's own id plus its position in
            // this adapter's list, and the popup then closes whether or not a listener is set.
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item.getItemId(), item, position);
                    }
                    popupWindow.dismiss();
                }
            });
            convertView.setVisibility(View.VISIBLE);
            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TextView title;
        }
    }

    /**
     * Appends to the end of the list; the new entry appears only after refreshPager.
     */
    public void addItem(int itemIconResId, int itemId, String itemTitle) {
        BottomBarItem item = new BottomBarItem();
        item.setIconResId(itemIconResId);
        item.setItemId(itemId);
        item.setTitle(itemTitle);
        items.add(item);
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = alpha;
        // Exactly 1 counts as opaque and clears the dim flag; any other value adds the flag, as
        // show does with 0.5.
        if (alpha == 1f) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface OnItemClickListener {
        void onItemClick(int itemId, BottomBarItem item, int position);
    }


    public void clearItems() {
        if (items != null && items.size() > 0) {
            // Removes from the last index down, so each removal drops the tail without shifting
            // the remaining entries.
            for (int x = items.size() - 1; x >= 0; x--) {
                items.remove(x);
            }
        }
    }

    /**
     * Must be called after the items change and before show, so the grid and indicator match the
     * list.
     */
    public void refreshPager() {
        setupPager();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Dims the activity first, then anchors the popup at the bottom centre using the activity's
     * window.
     */
    public void show() {
        setWindowAlpha(0.5f);
        popupWindow.setAnimationStyle(R.style.popup_bottom_animation);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        UiUtils.updatePopup(popupWindow);
    }
}
