/*
 * Backs a ListView of file messages found in a chat search, reading rows straight from the
 * activity's fileItems. Each row shows the sender avatar, topic, send time, a highlighted label
 * line and a file-type icon. A tap opens LookFileActivity with the file's details as extras and
 * puts the message itself in TimedCache under "file_message", where that screen takes it on
 * creation. A long press stores the chosen message and position on the activity and opens either
 * its more-menu or its delete dialog.
 */
package com.melnorix.talkmessage.chat.search.adapter;

import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.facade.ItemFacade;
import app.state.SettingsStore;
import app.util.collect.StringUtils;
import app.chat.type.ChatType;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.conversation.DateFormatUtils;
import com.melnorix.talkmessage.chat.conversation.ScheduledChatMessage;
import com.melnorix.talkmessage.chat.search.SearchChatFileActivity;
import com.melnorix.talkmessage.chat.search.content.LookFileActivity;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.SpanUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.io.Serializable;

public class FileSearchAdapter extends BaseAdapter {
    private SearchChatFileActivity activity;

    public FileSearchAdapter(SearchChatFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is read from the activity's list on every call and no copy is kept, so any
        // change to fileItems must be followed by refresh().
        return activity.fileItems.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.fileItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ScheduledChatMessage item = (ScheduledChatMessage) getItem(position);
        final ViewHolder holder;
        // Only a new row inflates the layout and caches its child views in a ViewHolder tag; a
        // recycled row reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.select_public_item, viewGroup, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.file_title);
            holder.avatarView = (CustomRoundImage) convertView.findViewById(R.id.room_head_icon);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_stamp);
            holder.sizeView = (TextView) convertView.findViewById(R.id.textView1);
            holder.iconView = (CustomRoundImage) convertView.findViewById(R.id.file_icon);
            holder.container = (LinearLayout) convertView.findViewById(R.id.file_item_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Every field and listener is set again on each call, because a recycled row still shows
        // the previous item's data.
        holder.avatarView.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getChatMessage().getChatId()), item.getChatMessage().getTopic());
        holder.titleView.setText(item.getChatMessage().getTopic());
        holder.timeView.setText(DateFormatUtils.formatDate(item.getSendTime()));
        // The label line is a span built from the item's tag and label and coloured with
        // a_1st_color.
        SpannableString spannableString = SpanUtils.Highlighter.highlight(activity.getResources().getColor(R.color.a_1st_color), item.getTag(), item.getLabel());
        holder.sizeView.setText(spannableString);
        bindFileIcon(holder, item.getChatMessage());
        holder.container.setOnClickListener(v-> {
            Intent intent = new Intent(activity, LookFileActivity.class);
            // The size falls back to 0 when absent; LookFileActivity reads it with getLongExtra
            // and a default of 0 too.
            intent.putExtra("file_size", (Serializable) item.getExpireTime2().or(0l));
            intent.putExtra("file_path", item.getChatMessage().getThumbnailUrl());
            // The local path is added only when a cached file exists; LookFileActivity then starts
            // in the read state and opens that path instead of offering a download.
            if(item.getChatMessage().getCacheFile() != null)
                intent.putExtra("file_local_path", item.getChatMessage().getCacheFile().getAbsolutePath());
            intent.putExtra("USER_ID", item.getChatMessage().getBadgeCount());
            // The numeric chat type is turned back into a ChatType with ChatType.from on the other
            // side.
            intent.putExtra("ROOM_TYPE", item.getChatMessage().getDeliveryState().getValue());
            intent.putExtra("file_name", item.getTag());
            intent.putExtra("file_type", item.getChatMessage().getExtraUrl());
            intent.putExtra("message_uuid", item.getChatMessage().getSceneId());
            // The full message goes through TimedCache, not the intent, and must be stored before
            // startActivity. The key has to match the one LookFileActivity uses to take it.
            TimedCache.getInstance().put("file_message", item.getChatMessage());
            activity.startActivity(intent);
        });

        // Selection is written to the activity before a dialog opens, so the dialog's handlers act
        // on this row. Returning true consumes the long press, so no tap follows it.
        holder.container.setOnLongClickListener(v -> {
            activity.selectedMessage = item.getChatMessage();
            activity.selectedPosition = position;
            // The more-menu is chosen only for a group chat whose countOf(clientTime) equals the
            // current user id; every other message gets the delete dialog.
            if(item.getChatMessage().getDeliveryState() == ChatType.GROUP_CHAT
                    && ItemFacade.getInstance().countOf(item.getChatMessage().getClientTime()) == SettingsStore.getInstance().getUserId()){
                activity.showMoreMenu();
            } else {
                activity.showDeleteDialog();
            }
            return true;
        });

        return convertView;
    }

    class ViewHolder {
        TextView titleView, timeView, sizeView;
        CustomRoundImage avatarView;
        LinearLayout container;
        CustomRoundImage iconView;
    }

    /**
     * Picks the file icon in this order: an empty type gives the default icon; otherwise a
     * positive resource id found from the image path wins; then an image type loads a small JPG of
     * the thumbnail URL; then the mp4 and mp3 icons; and anything else gets the default icon.
     */
    private void bindFileIcon(ViewHolder holder, ChatMessageItem message) {
        String fileType = message.getExtraUrl();
        if (StringUtils.isEmpty(fileType)) {
            holder.iconView.setImageResource(R.drawable.default_file);
        } else {
            int fileIconResId = FileUtils.getFileIconResByPath(message.getImagePath());
            if(fileIconResId > 0) {
                holder.iconView.setImageResource(fileIconResId);
            } else if (FileUtils.isImageFile(fileType)) {
                holder.iconView.setImageUrl(ImageUrls.toSmallJpgUrl(message.getThumbnailUrl()));
            } else if (FileUtils.isMp4(fileType)) {
                holder.iconView.setImageResource(R.drawable.setting_video_thumb);
            } else if (FileUtils.isMp3(fileType)) {
                holder.iconView.setImageResource(R.drawable.circular_audiofile_icon);
            } else {
                holder.iconView.setImageResource(R.drawable.default_file);
            }
        }
    }

    /**
     * Redraws the list from the activity's current fileItems.
     */
    public void refresh(){
        notifyDataSetChanged();
    }
}
