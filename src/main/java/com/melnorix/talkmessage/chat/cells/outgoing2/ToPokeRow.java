/*
 * Renders a row whose content is an animated GIF and restarts it from the first frame each time
 * the row is bound. createView inflates the layout or reuses the tagged holder. bindGifContent
 * binds time, avatar, common fields and the status cell before starting the animation, and the GIF
 * view then gets the row tag. The holder is a local variable here, not a field.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.attachment.MessageStatusCell;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public final class ToPokeRow extends MessageStatusCell {

	public ToPokeRow() {
	}

    private void bindGifContent(ChatMessageViewHolder holder) {
        bindTime(holder);
        bindUserAvatar(holder);
        bindCommon(holder);
        bindCell(holder);
        UiUtils.setVisible(holder.gifImage);
        // The cast requires the layout's GIF view to hold a GifDrawable. Seeking to position 0
        // before start makes a recycled row replay the animation from its start rather than
        // continue where it stopped.
        GifDrawable gifDrawable = (GifDrawable) holder.gifImage.getDrawable();
        gifDrawable.seekTo(0);
        gifDrawable.start();
	}
	
	@Override
	public View createView(View convertView, ViewGroup viewGroup) {
        ChatMessageViewHolder holder;
		
		// A null convertView is inflated, each child is looked up once and the holder is stored as
		// the tag. Otherwise the holder comes back from the tag.
		if (convertView == null) {
            holder = new ChatMessageViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_text_content, viewGroup, false);
			holder.avatarImage = (CustomRoundImage) convertView.findViewById(R.id.avatar);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
			holder.topDivider = convertView.findViewById(R.id.divider);
			holder.gifImage = (GifImageView) convertView.findViewById(R.id.gif_image);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.layoutBottom);
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatarIcon);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.retryIcon = (ImageView) convertView.findViewById(R.id.retry);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectButton);
			convertView.setTag(holder);
		} else {
            holder = (ChatMessageViewHolder) convertView.getTag();
		}
        bindGifContent(holder);
		setRowTag(holder.gifImage);
		
		return convertView;
	}

	@Override
	public CellType getType() {
		return CellType.TO_POKE;
	}
}
