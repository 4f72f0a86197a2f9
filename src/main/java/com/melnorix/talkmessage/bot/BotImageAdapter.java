/*
 * Supplies image thumbnails for a RecyclerView of conversation page entries, using a single view
 * type and layout. Each entry is loaded at a fixed thumbnail width, with its height scaled to the
 * avatar's aspect ratio when an avatar is present. Binding the final position asks the hosting
 * ChatActivity to load more images. Taps on media content go to the registered item listener and
 * other content goes to the activity, so the context must be a ChatActivity.
 */
package com.melnorix.talkmessage.bot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.message.model.MessageContent;
import app.im.conversation.ConversationPage.PageEntry;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BotImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Pixel sizes computed once from 106dp when the class loads.
     */
    private static final int THUMB_WIDTH = UiUtils.dpToPx(106);
    private static final int THUMB_HEIGHT = UiUtils.dpToPx(106);

    private List<PageEntry> items = new ArrayList<>();
    private OnItemClickListener listener;
    private Context context;

    public BotImageAdapter(Context context, List<PageEntry> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Keeps the aspect ratio at the thumbnail width: a 200 by 300 source gives 300 * THUMB_WIDTH /
     * 200, which is 1.5 times THUMB_WIDTH. Because the math is in float, a zero width gives
     * infinity, and the int cast turns that into Integer.MAX_VALUE.
     */
    private int scaledHeight(int width, int height) {
        return (int)(1.0f * height * THUMB_WIDTH / width);
    }

    private void bindImage(final ImageViewHolder holder, final int position) {
        if (position >= items.size()) {
            return;
        }
        // Reaching the last position is the paging trigger, so each bind of the final row requests
        // another page.
        if (position == items.size() - 1) {
            refreshChat();
        }

        final MessageContent content = items.get(position).getContent();

        if (items.get(position).getAvatar().isPresent()) {
            int height = scaledHeight(items.get(position).getAvatar().get().getWidth(), items.get(position).getAvatar().get().getHeight());
            // The entry's title is passed as the image URL to load.
            loadImage(holder, items.get(position).getTitle(), position, height, THUMB_WIDTH, content);
        } else {
            loadImage(holder, items.get(position).getTitle(), position, THUMB_HEIGHT, THUMB_WIDTH, content);
        }
    }

    private void loadImage(final ImageViewHolder holder, final String url, final int position, final int height, final int width, final MessageContent content) {

        try {
            // Loads into the holder's image view with the computed height and width, passing the
            // default chat image background drawable.
            ImageLoader.create(context).loadOnMainThread(url, holder.imageView, height, width, R.drawable.chat_default_image_bg);
            // The click handler captures the position at bind time, so it indexes the list by that
            // position when tapped.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (BotListManager.getInstance().isMediaMessage(content)) {
                        if (listener != null) {
                            listener.onItemClick(v, position);
                        }
                    } else {
                        PageEntry item = items.get(position);
                        ((ChatActivity)context).onResultItemClick(item);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 1 : items.size();
    }

    String getItemLabel(int position) {
        return items == null ? "" : String.valueOf(items.get(position).getSummary());
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void refreshChat() {
        ((ChatActivity)context).loadMoreImages();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            bindImage((ImageViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.bot_image_item_v2, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private final class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.bot_message_image);
        }
    }
}
