/*
 * Backs a ListView of link messages found in a chat search, reading rows straight from the
 * activity's linkMessages. Each row shows the avatar, topic, a relative time, and the caption with
 * emoji spans and tappable links in the skin's tint colour. A long press stores the message and
 * position on the activity, then opens its options menu or its search menu.
 */
package com.melnorix.talkmessage.chat.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.facade.ItemFacade;
import app.state.SettingsStore;
import app.chat.type.ChatType;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.search.SearchChatLinkActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public class LinkSearchAdapter extends BaseAdapter {
    private SearchChatLinkActivity activity;

    public LinkSearchAdapter(SearchChatLinkActivity activity) {
        this.activity = activity;
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Read live from the activity's list; call refresh() after that list changes.
        return activity.linkMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.linkMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ChatMessageItem item = (ChatMessageItem) getItem(position);
        final ViewHolder holder;
        // A new row inflates search_link_item and caches its views in a ViewHolder tag; a recycled
        // row reuses it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.search_link_item, viewGroup, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.file_title);
            holder.avatarView = (CustomRoundImage) convertView.findViewById(R.id.room_head_icon);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_stamp);
            holder.container = convertView.findViewById(R.id.link_item_container);
            holder.contentView = (AutoLinkTextView) convertView.findViewById(R.id.link_content_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.avatarView.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getChatId()), item.getTopic());
        holder.titleView.setText(item.getTopic());
        holder.timeView.setText(TimeUtils.formatRelativeTime(activity.getResources(), item.getServerTime()));
        // Emoji spans are applied first, and setLinkText then takes the view's resulting text, so
        // links are found in the text already carrying the emoji spans.
        EmojiSpans.setEmojiText(item.getCaption(), holder.contentView);
        holder.contentView.setLinkText(holder.contentView.getText(), null);
        holder.contentView.setLinkTextColor(SkinManager.getInstance().getTintColor());
        // Returns false, so, unlike FileSearchAdapter, the long press is left unconsumed.
        holder.container.setOnLongClickListener(v -> {
            activity.selectedMessage = item;
            activity.selectedPosition = position;
            // The options menu is chosen only for a group chat whose countOf(clientTime) equals
            // the current user id; all other messages get the search menu.
            if(item.getDeliveryState() == ChatType.GROUP_CHAT
                    && ItemFacade.getInstance().countOf(item.getClientTime()) == SettingsStore.getInstance().getUserId()){
                activity.showOptionsMenu();
            } else {
                activity.showSearchMenu();
            }
            return false;
        });

        return convertView;
    }

    class ViewHolder {
        TextView titleView, timeView;
        CustomRoundImage avatarView;
        View container;
        AutoLinkTextView contentView;
    }
}
