/*
 * Drop-down menu shown below an anchor view and built from a list of PopupItem entries. The
 * constructor inflates the content view, sizes it to its content, makes the window focusable, and
 * renders the current list. addItem and clearItems change only the list. show renders the rows
 * again from it before showing, so changes appear on the next show. A row click is passed to the
 * listener and closes the menu, except TOP_TIPS rows, which ignore clicks.
 */
package com.melnorix.talkmessage.widget.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.cache.MainThread;

import com.melnorix.talkmessage.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowMenu {
    private final Context context;
    private final View anchor;
    /**
     * Public and mutable; rows are rendered from it each time rebuildItems runs.
     */
    public List<PopupItem> items = new ArrayList<>();
    public ItemClickListener listener;
    public boolean shown = false;
    private View contentView;
    private PopupWindow popupWindow;
    private LinearLayout itemContainer;

    public PopupWindowMenu(Activity context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        // 最外层View
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(2131493067, null);
            // Leaves 10 dp of padding on the right edge of the menu.
            contentView.setPadding(0, 0, UiUtils.dpToPx(10.0f), 0);
            popupWindow = new PopupWindow(this.context);
        }
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        itemContainer = contentView.findViewById(2131297375);
        // Right after construction the list is empty, so the container ends up empty until show.
        rebuildItems();
    }

    private void rebuildItems() {
        itemContainer.removeAllViews();
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                // Copied into a final local so the click lambda can read the item at this
                // position.
                final int index = i;
                View itemView = LayoutInflater.from(context).inflate(2131493315, null);
                ImageView iconView = itemView.findViewById(2131297217);
                iconView.setImageResource(items.get(i).getIconResId());
                TextView nameView = itemView.findViewById(2131298619);
                nameView.setText(items.get(i).getText());
                // Only the first row hides this child view; every later row keeps it.
                if (i == 0) {
                    itemView.findViewById(2131299105).setVisibility(View.GONE);
                }
                itemView.setOnClickListener(v -> {
                    PopupItem item = items.get(index);
                    // Tip rows neither call the listener nor close the menu.
                    if (item.getType() == ItemType.TOP_TIPS) {
                        return;
                    }
                    if (listener != null) {
                        listener.onPopupItemClick(item.getId(), item, index);
                    }
                    // Closing is posted with no delay, so it runs on a later main-thread pass,
                    // after the listener has returned.
                    MainThread.postRunnableDelayed(() -> popupWindow.dismiss(), 0);
                });
                itemContainer.addView(itemView);
            }
        }
    }

    public void addItem(ItemType itemType, int iconId, String text, int id) {
        PopupItem item = new PopupItem(itemType, iconId, text, id);
        items.add(item);
    }

    /**
     * Removes from the end down to index 0; the shown rows change only at the next rebuild.
     */
    public void clearItems() {
        if (items != null && items.size() > 0) {
            for (int i = items.size() - 1; i >= 0; --i) {
                items.remove(i);
            }
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Renders the rows again so items added or cleared since construction are shown.
        rebuildItems();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(anchor);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }
}
