/*
 * Renders a location message as a map thumbnail row. createView inflates the layout named by the
 * subclass once and caches its child views in a ChatMessageViewHolder kept as the view's tag; a
 * recycled view reuses that holder. Every call then runs bindLocation, which picks the thumbnail
 * from the message's bubble style and location, fills the name and address overlay from the
 * sticker info, and finishes with bindCell. The avatar is bound last. bindExtra sets the
 * container's top margin from a dimension resource.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import app.model.message.MessageModel.Status;
import app.util.ImageSize;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BaseMapCell extends MessageStatusCell {

    /**
     * Starts by releasing the view from the DownloadManager because createView may pass in a
     * recycled row that showed another message.
     */
    private void bindLocation(final ChatMessageViewHolder holder, View v) {
        DownloadManager.getInstance().releaseView(v);
        UiUtils.setVisible(holder.thumbImage, holder.getCurrentView());
        String link = null;
        int h = ImageUtils.getDefaultThumbHeight();
        int w = ImageUtils.getDefaultThumbWidth();
        holder.thumbImage.setIsMap(true);
        holder.thumbImage.setMaxWidth(ImageUtils.getDefaultThumbHeight());
        holder.thumbImage.setMaxHeight(ImageUtils.getDefaultThumbWidth());

        // The order of checks matters. SENDING_ATTACHMENT wins first. A FAILED message gets the
        // broken thumbnail even if it has a location. A message with no location gets the plain
        // placeholder.
        if (message.getBubbleStyle() == Status.SENDING_ATTACHMENT) {
            holder.thumbImage.setImageResource(R.drawable.difimage_thumbnail_bg);
        } else if (message.getLocation() != null && message.getBubbleStyle() != Status.FAILED) {
            // The placeholders are filled from the message and the default thumb size. For
            // latitude 31.2 and longitude 121.5, the markers part becomes A:121.5,31.2, with
            // longitude before latitude, and size becomes h*w.
            try {
                // Static map preview: #1/#2 are the marker coordinates, #3/#4 the image size
                link = "http://restapi.amap.com/v3/staticmap?zoom=15&size=#3*#4&markers=mid,0xFF3300,A:#2,#1&key=YOUR_AMAP_KEY"
                        .replace("#1", String.valueOf(message.getLocation().latitude))
                        .replace("#2", String.valueOf(message.getLocation().longitude))
                        .replace("#3", String.valueOf(h))
                        .replace("#4", String.valueOf(w))
                        .replace("#0", URLEncoder.encode("size:mid|color:red|", "UTF-8"))
                ;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Loads the map image at the default thumb size, using the bg4 drawable as the
            // placeholder.
            holder.thumbImage.loadImageWithoutView(link, R.drawable.difimage_thumbnail_bg4, message.getSummary(), false, new ImageSize(h, w), false, Optional.absent());
        } else if (message.getBubbleStyle() == Status.FAILED) {
            holder.thumbImage.setImageDrawable(context.getResources().getDrawable(R.drawable.attachment_broken_thumbnail));
        } else {
            holder.thumbImage.setImageResource(R.drawable.difimage_thumbnail_bg);
        }
        bindNameViews(holder.sizeText, holder.durationText);
        // With sticker info, the overlay shows the trimmed name and address, and the bottom bar
        // becomes fully transparent. A missing address sets empty text so a recycled row does not
        // keep the previous address.
        if (message.getStickerInfo().isPresent()) {
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
            holder.rightText.setText(message.getStickerInfo().get().getName().trim());
            if (message.getStickerInfo().get().getAddress().isPresent()) {
                holder.centerText.setText(message.getStickerInfo().get().getAddress().get().trim());
            } else {
                holder.centerText.setText("");
            }
        } else {
            // Without sticker info, the overlay is hidden and the bottom bar gets a
            // semi-transparent black background.
            holder.bottomLayout.setBackgroundColor(Color.parseColor("#66000000"));
            holder.infoLayout.setVisibility(View.GONE);
        }

        setRowTag(holder.thumbImage);
        bindCell(holder);
    }

    @Override
    public final View createView(View v, ViewGroup parent) {
        ChatMessageViewHolder holder = null;
        // A null view means there is nothing to recycle, so the views are looked up once and
        // stored in the tag for later reuse.
        if (v == null) {
            holder = new ChatMessageViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(getLayoutResId(), parent, false);
            holder.linkTextView = (AutoLinkTextView) v.findViewById(R.id.link_textview);
            holder.avatarImage = (CustomRoundImage) v.findViewById(R.id.avatar);
            holder.topDivider = v.findViewById(R.id.divider);
            holder.thumbImage = (RoundedImageView) v.findViewById(R.id.thumbnail);
            holder.setCurrentView(v.findViewById(R.id.container));
            holder.bottomLayout = (LinearLayout) v.findViewById(R.id.bottom);
            holder.avatarIcon = (ImageView) v.findViewById(R.id.avatar_icon);
            holder.nameText = (TextView) v.findViewById(R.id.name);
            holder.linkTitleText = (TextView) v.findViewById(R.id.link_title_textview);
            holder.sizeText = (TextView) v.findViewById(R.id.size_duration);
            holder.retryIcon = (ImageView) v.findViewById(R.id.retry);
            holder.selectBox = (CheckBox) v.findViewById(R.id.select_box);
            holder.rightText = (TextView) v.findViewById(R.id.right_text);
            holder.centerText = (TextView) v.findViewById(R.id.center_text);
            holder.infoLayout = (RelativeLayout) v.findViewById(R.id.info_layout);
            v.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) v.getTag();
        }
        // Binding runs for both fresh and recycled views, so every field set in bindLocation must
        // be reset for each message.
        bindLocation(holder, v);
        bindUserAvatar(holder);
        return v;
    }

    protected abstract int getLayoutResId();

    @Override
    public final void bindExtra(ChatMessageViewHolder holder) {
        // The cast requires the container's layout params to be RelativeLayout.LayoutParams. Any
        // other params type throws ClassCastException.
        ViewGroup container = holder.container;
        if (container != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.topMargin = (int) context.getResources().getDimension(R.dimen.default_icon_margin_bottom);
        }
    }
}
