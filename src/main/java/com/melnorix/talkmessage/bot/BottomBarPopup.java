/*
 * Shows a bottom-anchored popup holding a paged 2×4 grid of icon-and-label items, and dims the
 * activity window while it is open. Callers add entries with addItem, call bindItems to build the
 * grid pages and page indicator from that list, then call show. Tapping an icon reports the item
 * to the ItemClickListener and dismisses the popup. Every dismissal, whether from a tap outside, a
 * tap on the content or a direct dismiss call, restores full window alpha, clears the dim flag and
 * then notifies the DismissCallback. The Context given to the constructor must be a ChatActivity.
 */
package com.melnorix.talkmessage.bot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.bottombar.BottomBarItem;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.PageControlView;
import com.melnorix.talkmessage.widget.gridviewpager.GridPagerData;
import com.melnorix.talkmessage.widget.gridviewpager.GridViewPager;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class BottomBarPopup {

    private PopupWindow popupWindow;
    private ItemClickListener itemClickListener;
    private DismissCallback dismissCallback;
    private PageControlView pageControl;
    private GridViewPager gridPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Read by both the grid data and getPageCount, and emptied in place by clearItems, so the same
     * list object is used for the popup's whole life.
     */
    private final List<BottomBarItem> itemList = new ArrayList<>();
    private ChatActivity activity;

    public BottomBarPopup(Context context) {
        // The cast throws ClassCastException for any other Context, because window dimming and
        // inflation go through this activity.
        activity = (ChatActivity) context;
        initView();
    }

    // eight items per page (2 rows x 4 columns)
    private int getPageCount() {
        // Rounds up to whole pages: 9 items give 9/8 = 1 plus 1 for the remainder, so 2 pages; 8
        // items give exactly 1; an empty list gives 0.
        return itemList.size() / 8 + (itemList.size() % 8 == 0 ? 0 : 1);
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.grid_pager_view, null);
        TextView title = (TextView) view.findViewById(R.id.file_name);
        title.setText(R.string.bot_popup_title);
        initPopup(view);
        gridPager = (GridViewPager) view.findViewById(R.id.grid_pager);
        pageControl = (PageControlView) view.findViewById(R.id.pager_control);

    }

    private void initPopup(View contentView) {
        // Created not focusable, full width and only as tall as its content.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Outside touches reach the interceptor below, which dismisses on ACTION_OUTSIDE and
        // consumes that event; every other touch returns false and passes through to the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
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
                // Undoes the 0.5 alpha and dim flag that show() applied, before the external
                // callback runs.
                setBackgroundAlpha(1.0f);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }

            }
        });

        // A tap on the content view that no child consumes, such as empty space around the grid,
        // also closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    public void initPager() {
        // Two rows by four columns, which matches the eight items per page used by getPageCount.
        final GridPagerData<BottomBarItem> pagerData = new GridPagerData<BottomBarItem>(itemList, 2, 4) {
            @Override
            public BaseAdapter createPageAdapter(List<BottomBarItem> pageItems, int page) {
                return new GridAdapter(pageItems);
            }

            @Override
            public void onPageItemClick(AdapterView parent, View view, int position, long id, int page) {

            }
        };
        gridPager.setGridViewPagerDataAdapter(pagerData);
        // Removing the previous listener keeps repeated bindItems calls from stacking several
        // listeners on the same pager.
        if (pageChangeListener != null) {
            gridPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageControl.setPosition(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        gridPager.addOnPageChangeListener(pageChangeListener);
        // The page count is taken from itemList at this moment, so all addItem calls should come
        // before bindItems.
        int pageCount = getPageCount();
        // With one page the indicator is hidden; otherwise it is shown and sized to the page
        // count.
        if (pageCount == 1) {
            UiUtils.setGone(pageControl);
        } else {
            pageControl.setVisibility(View.VISIBLE);
            pageControl.setCount(pageCount);
        }
        // The indicator starts at the first page after every rebuild.
        pageControl.setPosition(0);

    }

    /**
     * The id is stored on the item and handed back as the first argument of onItemClick.
     */
    public void addItem(final int id, String name, String iconUrl) {
        BottomBarItem item = new BottomBarItem();
        item.setItemId(id);
        item.setTitle(name);
        item.setUrl(iconUrl);
        itemList.add(item);
    }

    /**
     * Changes the alpha of the whole activity window; any value other than 1.0 also adds
     * FLAG_DIM_BEHIND, and setAttributes is what applies the new alpha.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(attributes);
    }

    public void dismiss() {
        popupWindow.dismiss();

    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void clearItems() {
        if (itemList != null && itemList.size() > 0) {

            // Removes from the end so indices stay valid. The list stays the same object, which
            // the final field guarantees is never null.
            for (int i = itemList.size() - 1; i >= 0; i--) {
                itemList.remove(i);
            }
        }
    }

    public void bindItems() {
        initPager();
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void show() {
        // Dims the window to half before showing. The animation style is set before showAtLocation
        // so that it applies to this show.
        setBackgroundAlpha(0.5f);
        popupWindow.setAnimationStyle(R.style.BottomBarAnimation);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        UiUtils.updatePopup(popupWindow);
    }

    public interface ItemClickListener {

        /**
         * position is the index within the tapped page, because each GridAdapter only sees its own
         * page's items.
         */
        void onItemClick(int id, BottomBarItem item, int position);
    }

    public interface DismissCallback {

        void onDismiss();
    }

    /**
     * One adapter per grid page, built from that page's slice of the items.
     */
    private class GridAdapter extends BaseAdapter {

        private List<BottomBarItem> items;

        private GridAdapter(List<BottomBarItem> pageItems) {
            items = pageItems;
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
            GridHolder holder;
            if (convertView == null) {
                holder = new GridHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.chateferencegrid, null);

                holder.icon = (CustomRoundImage) convertView.findViewById(R.id.grid_item_image);
                holder.label = (TextView) convertView.findViewById(R.id.grid_item_text);
                convertView.setTag(holder);

            } else {
                holder = (GridHolder) convertView.getTag();
            }

            final BottomBarItem item = (BottomBarItem) getItem(position);
            String name = item.getTitle();
            holder.label.setText(name);
            holder.icon.setUrlAndName(item.getUrl(), item.getTitle());
            // Set again on every bind because recycled views would otherwise keep the listener and
            // item of an earlier position.
            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item.getItemId(), item, position);
                    }
                    // Dismissing after the callback triggers the dismiss listener, which restores
                    // the window.
                    popupWindow.dismiss();
                }
            });

            convertView.setVisibility(View.VISIBLE);

            return convertView;
        }

        private class GridHolder {

            TextView label;
            CustomRoundImage icon;
        }
    }
}
