/*
 * Turns the shared PopupItem list into ListView rows, choosing one of four layouts by item type
 * and caching child views in a ViewHolder stored as the row's tag. getView inflates or reuses a
 * row and binds its text, icon or radio state. It then sets divider visibility from the row's
 * position and may restyle the row for an icon background. The list is read live, so changes
 * PopupMenu makes appear after notifyDataSetChanged.
 */
package com.melnorix.talkmessage.widget.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;

import java.util.List;

public class PopupMenuAdapter extends BaseAdapter {
/**
 * The same list object that PopupMenu changes; it is not copied here.
 */
private List<PopupItem> items;
private LayoutInflater inflater;
private int iconResId;
private Drawable checkIcon;
/**
 * Parent from the latest getView call, used as the target of applyIconBackground.
 */
private ViewGroup parentView;

public PopupMenuAdapter(Context context, List<PopupItem> items) {
    this.items = items;
    this.inflater = LayoutInflater.from(context);
}

@Override
public int getCount() {
    return items == null ? 0 : items.size();
}

@Override
public Object getItem(int position) {
    return items == null ? null : items.get(position);
}


@Override
public long getItemId(int position) {
    // The position doubles as the id, so ids shift when rows are inserted or removed.
    return position;
}

@Override
public int getItemViewType(int position) {
    // ListView recycles rows only within one view type and expects each type to be below
    // getViewTypeCount, which counts every ItemType value.
    return items == null ? 0 : items.get(position).getType().getValue();
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
    PopupItem popupItem = (PopupItem) getItem(position);
    int itemViewType = getItemViewType(position);
    parentView = parent;
    ViewHolder holder;
    // A new row inflates the layout for its type and keeps its child views in the holder; a
    // recycled row comes from the same type, so its tagged holder fits.
    if (convertView == null) {
        holder = new ViewHolder();
        switch (ItemType.from(itemViewType)) {
            case NORMAL:
                convertView = inflater.inflate(R.layout.layout_pop_item_default, null);
                holder.title = (TextView) convertView.findViewById(R.id.pop_item_content);
                holder.topDivider = convertView.findViewById(R.id.item_divider_top);
                holder.bottomDivider = convertView.findViewById(R.id.item_divider_bottom);
                convertView.setTag(holder);
                break;
            case TOP_TIPS:
                convertView = inflater.inflate(R.layout.layout_pop_item_top_tips, null);
                holder.title = (TextView) convertView.findViewById(R.id.pop_item_content);
                holder.topDivider = convertView.findViewById(R.id.item_divider_top);
                holder.bottomDivider = convertView.findViewById(R.id.item_divider_bottom);
                convertView.setTag(holder);
                break;
            // Icon rows and check rows share one layout; bindItem shows either the icon or the
            // radio button depending on the type.
            case HAVE_ICON:
            case HAVE_CHECK_ICON:
                convertView = inflater.inflate(R.layout.layout_pop_item_icon, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.chat_pop_icon);
                holder.title = (TextView) convertView.findViewById(R.id.pop_item_content);
                holder.checkArea = convertView.findViewById(R.id.check_area);
                holder.topDivider = convertView.findViewById(R.id.item_divider_top);
                holder.bottomDivider = convertView.findViewById(R.id.item_divider_bottom);
                holder.checkBox = (RadioButton) convertView.findViewById(R.id.pop_check);
                convertView.setTag(holder);
                break;
            case DOUBLE:
                convertView = inflater.inflate(R.layout.layout_pop_item_default2, null);
                holder.title = (TextView) convertView.findViewById(R.id.pop_item_content);
                holder.subtitle = (TextView) convertView.findViewById(R.id.chat_pop_item_sub_text);
                holder.topDivider = convertView.findViewById(R.id.item_divider_top);
                holder.bottomDivider = convertView.findViewById(R.id.item_divider_bottom);
                convertView.setTag(holder);
                break;
            default:
                break;
        }
    } else {
        holder = (ViewHolder) convertView.getTag();
    }
    // A null item returns the row without binding.
    if (popupItem == null) {
        return convertView;
    }
    // Content is bound first, then dividers, then the optional icon-background override, which
    // must come last because it hides both dividers.
    bindItem(popupItem, itemViewType, holder);
    updateDividers(position, holder);
    applyIconBackground(holder, itemViewType);
    return convertView;
}

@Override
public int getViewTypeCount() {
    return ItemType.values().length;
}

/**
 * Acts only when iconResId and checkIcon are set and the row is HAVE_ICON: it hides the check
 * area, puts the icon drawable behind the whole list, turns the title white and hides both
 * dividers.
 */
private void applyIconBackground(ViewHolder holder, int itemViewType) {
    if (iconResId != 0 && checkIcon != null && ItemType.from(itemViewType) == ItemType.HAVE_ICON
            && holder.title.getParent() instanceof View) {
        holder.checkArea.setVisibility(View.GONE);
        UiUtils.setBackgroundCompat(parentView, UiUtils.getCachedDrawable(iconResId));
        UiUtils.setTextColors(R.color.white, holder.title);
        UiUtils.setGone(holder.topDivider);
        UiUtils.setGone(holder.bottomDivider);
    }
}

/**
 * Every branch sets both dividers because recycled rows keep their old visibility. With three
 * rows, row 0 shows only its top divider, row 1 neither, and row 2 only its bottom; a single row
 * shows none.
 */
private void updateDividers(int position, ViewHolder holder) {
    if (getCount() == 1) {
        UiUtils.setVisibleOrGone(false, holder.topDivider, holder.bottomDivider);
    } else if (position == 0 || position == getCount() - 1) {
        UiUtils.setVisibleOrGone((position == 0), holder.topDivider);
        UiUtils.setVisibleOrGone((position == (getCount() - 1)), holder.bottomDivider);
    } else {
        UiUtils.setGone(holder.bottomDivider, holder.topDivider);
    }
}

private void bindItem(PopupItem item, int itemViewType, ViewHolder holder) {
    if (item == null) {
        return;
    }
    ItemType itemType = ItemType.from(itemViewType);
    switch (itemType) {
        case HAVE_ICON:
        case HAVE_CHECK_ICON:
            // Both calls run for either type so a recycled row switches cleanly: HAVE_CHECK_ICON
            // shows the radio button and hides the icon, and HAVE_ICON does the reverse.
            holder.setChecked(item.isChecked(), (itemType == ItemType.HAVE_CHECK_ICON));
            holder.setIcon(item.getIconResId(), (itemType == ItemType.HAVE_ICON));
            holder.setTitle(item.getText());
            break;
        case DOUBLE:
            holder.setTitle(item.getText());
            holder.setSubtitle(item.getSubText());
            break;
        case NORMAL:
        case TOP_TIPS:
            holder.setTitle(item.getText());
            break;
        default:
            break;
    }
}

/**
 * Views are looked up once per inflated row; fields a layout lacks stay null, and each setter
 * returns early on null.
 */
private static class ViewHolder {
    TextView title;
    TextView subtitle;
    ImageView icon;
    RadioButton checkBox;
    View topDivider;
    View bottomDivider;
    View checkArea;

    public void setTitle(String title) {
        if (this.title == null) {
            return;
        }
        // Text that StringUtils.isEmpty reports as empty is set to an empty string, so no text is
        // left over from a recycled row.
        if (StringUtils.isEmpty(title)) {
            this.title.setText("");
        } else {
            this.title.setText(title);
        }
    }

    public void setSubtitle(String subtitle) {
        if (this.subtitle == null) {
            return;
        }
        if (StringUtils.isEmpty(subtitle)) {
            this.subtitle.setText("");
        } else {
            this.subtitle.setText(subtitle);
        }
    }

    public void setIcon(int iconResId, boolean visible) {
        if (this.icon == null) {
            return;
        }
        // Hidden views are set GONE so they take no space; visible ones get their content set on
        // each bind.
        if (!visible) {
            this.icon.setVisibility(View.GONE);
        } else {
            this.icon.setVisibility(View.VISIBLE);
            this.icon.setImageResource(iconResId);
        }
    }

    public void setChecked(boolean checked, boolean visible) {
        if (this.checkBox == null) {
            return;
        }
        if (!visible) {
            this.checkBox.setVisibility(View.GONE);
        } else {
            this.checkBox.setVisibility(View.VISIBLE);
            this.checkBox.setChecked(checked);
        }
    }
}

}
