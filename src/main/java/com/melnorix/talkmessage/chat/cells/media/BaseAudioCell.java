/*
 * Builds and rebinds the chat row for an audio message inside a group-receive cell. createView
 * inflates the layout once, stores the found views in a ChatMessageViewHolder set as the view's
 * tag, and takes that holder back when a row is recycled. On every call it then attaches the seek
 * bar's long-press handling, binds the audio view to the current message and tags the row's
 * touchable subviews. initRow should supply the adapter before a long press; without it, the
 * selection check is skipped and the long press always goes to the activity's handler.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.cells.ChatRowInitializer;
import com.melnorix.talkmessage.chat.cells.SoundMessageSeekBar;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.personal.personalinfo.AudioDisplayView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public abstract class BaseAudioCell extends GroupReceiveBaseCell implements
		ChatRowInitializer {

	/**
	 * Reassigned on every createView call, so it refers to the holder of the row this cell bound
	 * most recently.
	 */
	public ChatMessageViewHolder holder;
	/**
	 * Set by initRow and null until then; bindSeekBar's listener reads it at press time, not at
	 * bind time.
	 */
	private ChatAdapter chatBridge;

	/**
	 * Looks the seek bar up inside the audio view, and attaches nothing if the layout has none.
	 * The listener is attached on each bind, so it captures the holder passed in that time.
	 */
	private void bindSeekBar(final ChatMessageViewHolder holder) {
		SoundMessageSeekBar seekBar = (SoundMessageSeekBar) holder.audioView
				.findViewById(R.id.seek_bar);
		if (seekBar != null) {
			seekBar.setSeekBarLongPressListener(new SoundMessageSeekBar.LongPressListener() {

				@Override
				public void onLongPressAt(float tx, float ty) {
					// While selecting, a long press opens the popup instead of the cell menu
					if (chatBridge != null && chatBridge.isSelecting()) {
						if (((ChatActivity) context).getMessagePopup() != null)
							((ChatActivity) context).getMessagePopup()
									.showMenuFor(holder.audioView, message);
					} else {
						if (context instanceof ChatActivity) {
							// The activity finds the message's position by its thumbnail URL
							// value, then gets the audio view, the message and that position for
							// its long-press handling.
							int indexOf = ((ChatActivity) context)
									.getMessagePosition(message.getThumbnailUrl());
							((ChatActivity) context).onMessageLongPressed(
									holder.audioView, message, indexOf);
						}
					}
				}
			});
		}
	}

	protected void bindAudioView(ChatMessageViewHolder holder) {

		if (holder.messageText != null) {
			bindNameText(holder);
		}

		// The index is kept at 1 or more: 0 or -3 become 1, while 4 stays 4.
		holder.audioView.setDownloadAudioData(message.getLocalId(),
				message.getIndex() <= 0 ? 1 : message.getIndex(),
				message.getThumbnailUrl());
		holder.audioView.setTargetMessage(message);

		// Only the left margin comes from the timer button dimension; -1 is passed for the other
		// three sides.
		holder.audioView.setIconMargins(
				(int) holder.audioView.getResources().getDimension(
						R.dimen.timer_btn_margin), -1, -1, -1);

		bindNameViews(holder.audioView.getTvForwardFrom(), holder.durationText);

		bindTime(holder);
		bindAvatar(holder);

		bindCommonState(holder);
	}

	@Override
	public void initRow(ChatAdapter chatBridge) {
		this.chatBridge = chatBridge;
	}

	@Override
	public View createView(View view, ViewGroup parent) {

		// A null view means there is no recycled row to reuse, so the layout is inflated and every
		// view is looked up once. The else branch reuses the holder kept in the tag.
		if (view == null) {
			holder = new ChatMessageViewHolder();
			view = LayoutInflater.from(context).inflate(getLayoutId(), null);
			View container = view.findViewById(R.id.container);
			// The container is optional in the layout, so the holder field stays unset when it is
			// missing.
			if (container != null) {
				holder.container = (LinearLayout) container;
			}
			holder.avatarImage = (CustomRoundImage) view
					.findViewById(R.id.avatar_image);
			holder.audioView = (AudioDisplayView) view
					.findViewById(R.id.audio_view);

			holder.messageText = (TextView) view
					.findViewById(R.id.tv_nick_name_hint);

			holder.audioView.setInFromChatRow(true);
			// Group messages use the conversation id as the room id; other messages use the
			// message's client time.
			long roomId = message.isGroupMessage() ? message.getConversationId()
					: message.getClientTime();
			holder.audioView.setRoomId(roomId);
			holder.topDivider = view.findViewById(R.id.top_divider);
			holder.bottomDivider = view.findViewById(R.id.bottom_divider);
			holder.avatarIcon = (ImageView) view
					.findViewById(R.id.avatar_icon_view);
			holder.nameText = (TextView) view.findViewById(R.id.little_name);
			holder.linkTitleText = (TextView) view
					.findViewById(R.id.link_title);

			holder.selectBox = (CheckBox) view.findViewById(R.id.select_box);

			view.setTag(holder);
		} else {
			holder = (ChatMessageViewHolder) view.getTag();
		}

		// Binding runs for new and recycled rows alike, so a recycled row always shows the current
		// message and not the one it last held.
		bindSeekBar(holder);
		bindAudioView(holder);
		// The audio view and three of its subviews are tagged so that touches on any of them can
		// be tied back to this row.
		setRowTag(holder.audioView);
		setRowTag(holder.audioView.findViewById(R.id.content_frame));
		setRowTag(holder.audioView.findViewById(R.id.iv_play_icon));
		setRowTag(holder.audioView.findViewById(R.id.seek_bar));
		return view;
	}

	protected int getLayoutId() {
		return R.layout.chat_to_cell_audio;
	}
}
