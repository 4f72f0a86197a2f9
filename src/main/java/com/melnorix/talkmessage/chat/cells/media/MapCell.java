/*
 * Base for location message rows in a group chat, with the layout supplied by subclasses.
 * createView inflates the row once, and bindMap fills it on every bind. It shows a static map
 * image built from the message coordinates, or a local map icon when they are missing or both
 * zero. It adds the place name and address when sticker info is present, then runs the shared
 * name, time, avatar and state bindings. createView and bindExtra are final, so subclasses only
 * choose the layout.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ImageSize;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class MapCell extends GroupReceiveBaseCell {
    @Override
    public 	final  void bindExtra(ChatMessageViewHolder holder) {

    }

    protected void bindMap(ChatMessageViewHolder holder) {
        // Both sizes come from the default thumbnail dimensions; they feed the static map request
        // and the ImageSize used for loading.
        int h = ImageUtils.getDefaultThumbHeight(), w = ImageUtils.getDefaultThumbWidth();
        holder.thumbImage.setMaxHeight(ImageUtils.getDefaultThumbWidth());
        holder.thumbImage.setMaxWidth(ImageUtils.getDefaultThumbHeight());
        holder.thumbImage.setIsMap(true);
        // Coordinates are used unless both latitude and longitude are zero, which falls back to
        // the local map icon.
        if (this.message.getLocation() != null && (this.message.getLocation().latitude != 0 || this.message.getLocation().longitude != 0)) {//显示地址图片
            String imageString = null;
            try {
                // The template's placeholders are filled in turn: #1 with latitude, #2 with
                // longitude, #3 with h and #4 with w. The size therefore reads h*w, and the marker
                // lists longitude before latitude. For example, latitude 31.2 and longitude 121.5
                // with h 200 and w 300 give size 200*300 and a marker at 121.5,31.2.
                String tmap = "http://restapi.amap.com/v3/staticmap?zoom=15&size=#3*#4&markers=mid,0xFF3300,A:#2,#1&key=YOUR_API_KEY";
                imageString = tmap.replace("#1", String.valueOf(message.getLocation().latitude)).
                        replace("#2", String.valueOf(message.getLocation().longitude)).
                        replace("#3", String.valueOf(h)).
                        replace("#4", String.valueOf(w)).
                        replace("#0", URLEncoder.encode("size:mid|color:red|", "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // map_placeholder is shown while the image loads, and no download task info is passed.
            holder.thumbImage.loadImageWithoutView(imageString, R.drawable.map_placeholder, "", false, new ImageSize(h, w), false, Optional.<DownloadManager.DownloadTaskInfo>absent());
        } else {//地图地址未获取到，显示本地地图
            holder.thumbImage.setImageDrawable(context.getResources().getDrawable(R.drawable.map_icon));
        }

        // With sticker info, the place name and address are shown over a transparent bottom bar,
        // and a missing address shows as empty text. Without sticker info, the info block is
        // hidden and the bar gets a black tint with alpha 0x66, which is 102 of 255, or about 40%.
        if (message.getStickerInfo().isPresent()) {//显示地点名称和地址
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.rightText.setText(message.getStickerInfo().get().getName().trim());
            holder.bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
            if (message.getStickerInfo().get().getAddress().isPresent()) {
                holder.centerText.setText(message.getStickerInfo().get().getAddress().get().trim());
            } else {
                holder.centerText.setText("");
            }

        } else {
            holder.infoLayout.setVisibility(View.GONE);
            holder.bottomLayout.setBackgroundColor(Color.parseColor("#66000000"));
        }


        // The name, time, avatar and common state bindings from the base cell run after the map
        // content on every bind.
        this.bindNameViews(holder.sizeText, holder.durationText);
        this.bindTime(holder);
        this.bindAvatar(holder);
        this.bindCommonState(holder);


    }

    @Override
    public final View createView(View convertView, ViewGroup parent) {
        final ChatMessageViewHolder holder;
        // The row is inflated without a parent, so the root's layout_ attributes are not applied.
        // A reused view is taken to carry the holder set here.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(this.getLayoutId(), null);
            holder.avatarImage = (CustomRoundImage) convertView.findViewById(R.id.avatar_image);
            holder.linkTextView = (AutoLinkTextView) convertView.findViewById(R.id.link_text_view);
            holder.thumbImage = (RoundedImageView) convertView.findViewById(R.id.map_image);
            holder.setCurrentView(convertView.findViewById(R.id.container));
            holder.messageText = (TextView) convertView.findViewById(R.id.message_text);
            holder.topDivider = convertView.findViewById(R.id.top_divider);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.info_bottom_layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatar_icon);
            holder.linkTitleText = (TextView) convertView.findViewById(R.id.link_title_text);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size_text);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.select_box);
            holder.rightText = (TextView) convertView.findViewById(R.id.right_text);
            holder.centerText = (TextView) convertView.findViewById(R.id.center_text);
            holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.info_layout);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        this.bindMap(holder);
        this.setRowTag(holder.thumbImage);

        return convertView;
    }

    protected abstract int getLayoutId();
}
