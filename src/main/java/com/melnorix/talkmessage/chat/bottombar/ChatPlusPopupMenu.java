package com.melnorix.talkmessage.chat.bottombar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.bottombar.widget.PlusRecentlyImageView;
import com.melnorix.talkmessage.widget.TagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's plus menu: a strip of recent photos over a grid of actions (album, call, location,
 * file ...). While photos are picked, the grid gives way to a row of choices for them (cancel,
 * add text, send originals, send). Taps go to the MenuListener by action id.
 */
public class ChatPlusPopupMenu {

    public interface MenuListener {
        void onMenuItemClick(int actionId, BottomBarItem item, int position);

        void onSubMenuClick(TagItem tagItem, int actionId, int position);
    }

    public interface DismissListener {
        void onDismiss();
    }

    private final Context context;
    private final PopupWindow popupWindow;
    private final PlusRecentlyImageView recentlyImage;
    private final GridView grid;
    private final LinearLayout subMenu;
    private final List<BottomBarItem> items = new ArrayList<>();
    private final List<TagItem> menuItems = new ArrayList<>();
    private final List<Integer> menuIds = new ArrayList<>();
    private MenuListener menuListener;
    private DismissListener dismissListener;
    private boolean animateItems;

    public ChatPlusPopupMenu(Context context) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        recentlyImage = new PlusRecentlyImageView(context, null);
        root.addView(recentlyImage);
        grid = new GridView(context);
        grid.setNumColumns(4);
        root.addView(grid);
        subMenu = new LinearLayout(context);
        subMenu.setOrientation(LinearLayout.HORIZONTAL);
        subMenu.setVisibility(View.GONE);
        root.addView(subMenu);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void setAnimateItems(boolean animateItems) {
        this.animateItems = animateItems;
    }

    public PlusRecentlyImageView getRecentlyImage() {
        return recentlyImage;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void clearItems() {
        items.clear();
    }

    public void addItem(int actionId, int iconResId, String title) {
        BottomBarItem item = new BottomBarItem();
        item.setItemId(actionId);
        item.setIconResId(iconResId);
        item.setTitle(title);
        items.add(item);
    }

    public void clearMenuItems() {
        menuItems.clear();
        menuIds.clear();
    }

    public void addMenuItem(TagItem.ItemType type, String text, int actionId) {
        menuItems.add(new TagItem(type, text, 0));
        menuIds.add(actionId);
    }

    /** Replaces the sub-menu entry at this index (its title usually carries the photo count). */
    public void updateMenuItem(int index, TagItem.ItemType type, String text, int actionId) {
        if (index < 0 || index >= menuItems.size()) {
            return;
        }
        menuItems.set(index, new TagItem(type, text, 0));
        menuIds.set(index, actionId);
        bindSubMenu();
    }

    /** Builds the grid and the sub-menu from the items added so far. */
    public void initPager() {
        grid.setAdapter(new GridAdapter());
        bindSubMenu();
    }

    /** With photos picked, the sub-menu replaces the action grid. */
    public void switchLayout(boolean hasSelection) {
        grid.setVisibility(hasSelection ? View.GONE : View.VISIBLE);
        subMenu.setVisibility(hasSelection ? View.VISIBLE : View.GONE);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show() {
        View anchor = ((Activity) context).getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /** Closes the menu; animated closes are not kept apart from plain ones. */
    public void dismiss(boolean animated) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void bindSubMenu() {
        subMenu.removeAllViews();
        for (int i = 0; i < menuItems.size(); i++) {
            final int position = i;
            TextView text = new TextView(context);
            text.setText(menuItems.get(i).getText());
            text.setPadding(24, 24, 24, 24);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onSubMenuClick(menuItems.get(position), menuIds.get(position), position);
                    }
                }
            });
            subMenu.addView(text);
        }
    }

    private final class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public BottomBarItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getItemId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.layout_anchored_popup_menu_item, parent, false);
            final BottomBarItem item = getItem(position);
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.getIconResId());
            ((TextView) view.findViewById(R.id.item_title)).setText(item.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onMenuItemClick(item.getItemId(), item, position);
                    }
                }
            });
            if (animateItems) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setStartDelay(position * 20L).start();
            }
            return view;
        }
    }
}
