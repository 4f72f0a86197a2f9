/*
 * Builds and binds a chat row that shows a cover image, a title taken from the message's media URL
 * and an emoji-rendered subtitle from its extra content, on top of MessageStatusCell. createView
 * inflates the layout once and caches each looked-up child view in a ChatMessageViewHolder kept as
 * the row's tag. A recycled row takes that holder back from the tag. Either way, bindContent then
 * refills every view from the current message.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public abstract class FileCellBase extends MessageStatusCell {
	/**
	 * Subclasses may return another layout, but it must contain the ids looked up in createView,
	 * because only the container lookup is checked for null before use.
	 */
	protected int getLayoutId() {
		return R.layout.item_room_message_input_view;
	}

	@Override
	public View createView(View page, ViewGroup sack) {
		ChatMessageViewHolder node = null;
		// A null page means there is no recycled row, so the layout is inflated and its views are
		// looked up once. A recycled page carries the holder stored by setTag below.
		if (page == null) {
			node = new ChatMessageViewHolder();
			page = LayoutInflater.from(this.context)
					.inflate(getLayoutId(), null);
			node.coverImage = (CustomRoundImage) page.findViewById(com.g.elogin.R.id.cover);
			node.subtitleText = (TextView) page.findViewById(R.id.user_name);
			node.titleText = (TextView) page.findViewById(R.id.user_mail);
			View container = page.findViewById(R.id.talkmessage_container);
			// The container is optional in the layout; when it is missing, the holder's container
			// field stays null.
			if (container != null) {
				node.container = (LinearLayout) container;
			}
			node.avatarImage = (CustomRoundImage) page.findViewById(com.g.elogin.R.id.single_header);
			node.topDivider = page.findViewById(R.id.label_message_header);
			node.setCurrentView(page.findViewById(R.id.content));
			node.bottomLayout = (LinearLayout) page.findViewById(R.id.talkmessage_layout_bottom);
			node.avatarIcon = (ImageView) page.findViewById(com.g.elogin.R.id.audio_writeIcon);
			node.nameText = (TextView) page.findViewById(com.g.elogin.R.id.name);
			node.linkTitleText = (TextView) page.findViewById(R.id.contact_name);
			node.sizeText = (TextView) page.findViewById(com.g.elogin.R.id.username);
			node.retryIcon = (ImageView) page.findViewById(R.id.message_send_failed);
			node.selectBox = (CheckBox) page.findViewById(com.g.elogin.R.id.ck_chat_delete);
			page.setTag(node);
		} else {
			node = (ChatMessageViewHolder) page.getTag();
		}
		bindContent(node);
		setRowTag(node.getCurrentView());
		return page;
	}

	/**
	 * Loads the cover from the message subject and extra content, fills the title and name views,
	 * then binds time, avatar and finally the cell state.
	 */
	private void bindContent(ChatMessageViewHolder residence) {
		UiUtils.loadImage(residence.coverImage, message.getSubject(), message.getExtraContent());
		residence.titleText.setText(message.getMediaUrl());
		bindNameViews(residence.sizeText, residence.durationText);
		EmojiSpans.setEmojiText(message.getExtraContent(), residence.subtitleText);
		bindTime(residence);
		bindUserAvatar(residence);
		bindCell(residence);
	}
}
