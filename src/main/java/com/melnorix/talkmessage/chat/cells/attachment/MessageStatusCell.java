/*
 * Base for sent-message rows: bubble background by content type, avatar, and a status icon that
 * also shows a read count for group messages. bindCell records which cell each holder shows in a
 * weak map and updates the group unread count. It then sets the status icon, possibly delaying the
 * sending icon by 500 ms, and binds the common state, time and check box.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import app.state.SettingsStore;
import app.cache.ImageUrls;
import app.cache.MainThread;
import app.model.message.MessageModel;
import app.message.model.MessageContent;
import app.util2.UrlUtils;

import com.lanvevo.android.cache.ParseUtils;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.groupchat.ReadReceiptRanker;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.MessageStatusIcons2;

public abstract class MessageStatusCell extends BaseChatCell {

	/**
	 * The delayed swap to the sending icon; at most one per cell, cancelled or replaced on each
	 * bindCell.
	 */
	private Runnable pendingTask = null;

	/**
	 * The cell each holder was last bound to through bindCell, so a delayed swap only touches a
	 * holder that still shows its own message.
	 */
	private static final Map<ChatMessageViewHolder, MessageStatusCell> BOUND_CELLS = new WeakHashMap<>();

	@Override
	public void bindExtra(final ChatMessageViewHolder holder) {
		if (holder.getCurrentView() != null) {
			if (this.message.isSilent())
				UiUtils.setBackgroundCompat(holder.getCurrentView(),
						SkinManager.getInstance().getHighlightBubbleDrawable());
			else
				UiUtils.setBackgroundCompat(holder.getCurrentView(), getStatusDrawable());
		}
	}

	@Override
	public void bindCheckBox(ChatMessageViewHolder holder) {
		// Layouts without a selection box skip the parent's binding.
		if (holder.selectBox == null) {
			return;
		}
		super.bindCheckBox(holder);
	}

	protected void bindUserAvatar(ChatMessageViewHolder holder) {
		// Shown only when the holder has an avatar view and the message is enabled; an empty chat
		// id falls back to the avatar from SettingsStore.
		if (holder.avatarImage != null && message.isEnabled()) {
			String avatarKey = message.getChatId();
			if (ParseUtils.isEmpty(avatarKey)) {
				avatarKey = SettingsStore.getInstance().getAvatar();
			}
			holder.avatarImage.setUrlAndName(ImageUrls.toSmallUrlKeepExt(avatarKey), message.getTopic());
			UiUtils.setVisible(holder.avatarImage);
		}
	}

	protected void bindCell(final ChatMessageViewHolder holder) {
		BOUND_CELLS.put(holder, this);
		updateReadStatus(holder);

		// The message counts as recent when its server time is less than 500 behind the current
		// server time, e.g. 10 200 minus 10 000 gives 200, so it is recent.
		final boolean recent = (UrlUtils.currentServerTime() - message.getServerTime()) < 500;

		// A message that is still sending and was just created shows no status first, the sending icon after 500 ms
		if (message.getBubbleStyle() == MessageModel.Status.SENDING && recent) {
			MessageModel.Status style = MessageModel.Status.UNKNOWN;
			MessageContent.ContentType type = message.getPredefineType();

			MessageStatusIcons2.setStatusIcon(style, type, holder.avatarIcon, holder.retryIcon, true,
					holder.secondaryLinkText != null && holder.secondaryLinkText.getVisibility() == View.VISIBLE);

			// Cancelling the earlier swap keeps a rebound cell from running two of them.
			if (pendingTask != null) {
				MainThread.removeRunnable(pendingTask);
			}

			pendingTask = new Runnable() {
				@Override
				public void run() {
					pendingTask = null;

					// Drops the swap if the holder was bound to another cell in the meantime; the
					// weak keys let discarded holders leave the map.
					if (BOUND_CELLS.get(holder) != MessageStatusCell.this) {
						return;
					}

					MessageModel.Status style = MessageModel.Status.SENDING;
					MessageContent.ContentType type = message.getPredefineType();

					MessageStatusIcons2.setStatusIcon(style, type, holder.avatarIcon, holder.retryIcon, true,
							holder.secondaryLinkText != null && holder.secondaryLinkText.getVisibility() == View.VISIBLE);
				}
			};

			MainThread.postRunnableDelayed(pendingTask, 500);
		} else {
			// Any other status cancels a pending swap, so a delayed SENDING icon cannot overwrite
			// the icon set here.
			if (pendingTask != null) {
				MainThread.removeRunnable(pendingTask);
				pendingTask = null;
			}

			MessageModel.Status style = message.getBubbleStyle();
			MessageContent.ContentType type = message.getPredefineType();

			MessageStatusIcons2.setStatusIcon(style, type, holder.avatarIcon, holder.retryIcon, true,
					holder.secondaryLinkText != null && holder.secondaryLinkText.getVisibility() == View.VISIBLE);
		}

		bindCommon(holder);
		bindTime(holder);
		bindCheckBox(holder);
	}

	/**
	 * A sent row's common state (status, time, selection box) under the name the received rows'
	 * binders use (GroupReceiveBaseCell), which the sent announcement, link and poke rows call.
	 */
	@Override
	protected void bindCommonState(ChatMessageViewHolder holder) {
		bindCell(holder);
	}

	/**
	 * Only MESSAGE_GROUP_TO messages are ranked. A positive rank moves SERVER_RECEIVED to READ
	 * before bindCell picks the status icon, so this must run first.
	 */
	private void updateReadStatus(ChatMessageViewHolder holder) {
		if (message.getMessageType() != MessageType.MESSAGE_GROUP_TO) {
			return;
		}

		int rank = updateUnreadCount(holder);

		if (rank > 0 && MessageModel.Status.SERVER_RECEIVED == message.getBubbleStyle()) {
			message.setBubbleStyle(MessageModel.Status.READ);
		}
	}

	private Drawable getStatusDrawable() {
		if (message.getPredefineType() == MessageContent.ContentType.MONEY_TRANSFER) {
			return SkinManager.getInstance().getAddDrawable();
		} else if (message.getPredefineType() == MessageContent.ContentType.GIVE_RED_PACKET
				|| message.getPredefineType() == MessageContent.ContentType.GIVE_ALIPAY_RED_PACKET) {
			// A retry count of 0 selects the plain card drawable; any other count selects the
			// selected one.
			if (message.getRetryCount() == 0) {
				return SkinManager.getInstance().getCardDrawable();
			} else {
				return SkinManager.getInstance().getCardSelectedDrawable();
			}
		} else if (message.getPredefineType() == MessageContent.ContentType.PERSONAL_CARD
				|| message.getPredefineType() == MessageContent.ContentType.GROUP_CARD
				|| message.getPredefineType() == MessageContent.ContentType.GROUP_ANNOUNCEMENT) {
			return SkinManager.getInstance().getDefaultAvatarDrawable();
		} else if (message.getPredefineType() == MessageContent.ContentType.AUDIO_CHAT
				|| message.getPredefineType() == MessageContent.ContentType.AUDIO_FILE
				|| message.getPredefineType() == MessageContent.ContentType.SOUND) {
			return SkinManager.getInstance().getBlankDrawable();
		} else if (message.getPredefineType() == MessageContent.ContentType.FILE) {
			return SkinManager.getInstance().getDefaultIcon();
		} else {
			return SkinManager.getInstance().getRecordDrawable();
		}
	}

	/**
	 * Shows the rank as text in linkTitleText, e.g. 3 becomes "3", and hides the view for 0 or
	 * less; rows without that view only compute the rank.
	 */
	private int updateUnreadCount(ChatMessageViewHolder holder) {
		int rank = ReadReceiptRanker.getInstance().computeRank(message);

		TextView unreadView = holder.linkTitleText;

		if (unreadView != null) {
			if (rank > 0) {
				unreadView.setText(String.valueOf(rank));
				UiUtils.setVisible(holder.linkTitleText);
			} else {
				UiUtils.setGone(unreadView);
			}
		}

		return rank;
	}

}
