/*
 * Renders a talk status row: the sender's name, followed by a formatted duration when the message
 * timestamp is positive, shown as emoji text in a skinned bubble on the group status background.
 * The holder is created, and its text size adjusted, only at inflation; the colour, text and
 * bubble are applied again on every bind.
 */
package com.melnorix.talkmessage.chat.cells.group2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.TimeUtils;

public final class TalkCell extends BaseChatCell {
	@Override
	public ChatCell.CellType getType() {
		return ChatCell.CellType.TALK;
	}
	@Override
	public View createView(View convertView, ViewGroup parent) {
		final ChatMessageViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ChatMessageViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.regular_text_row, null);
			holder.replyText = (TextView) convertView.findViewById(R.id.reply_text);
			this.adjustTextSize(holder.replyText);
			convertView.setTag(holder);
		} else {
			holder = (ChatMessageViewHolder) convertView.getTag();
		}
		convertView.setBackgroundColor(this.getResourceColor(R.color.group_status_bg));
        // The duration is appended directly after the name with no separator, and a timestamp of 0
        // or less leaves only the name.
        StringBuilder builder = new StringBuilder(message.getSenderName());
        if(message.getTimestamp() > 0){
            builder.append(TimeUtils.formatDurationHms(message.getTimestamp()));
        }
		EmojiSpans.setEmojiText(builder.toString(), holder.replyText);
		// The bubble is taken from the current skin on each bind, so a skin change appears on the
		// next rebind.
		holder.replyText.setBackgroundDrawable(SkinManager.getInstance().getSkinResources().getBubbleDrawable());
		this.bindTime(holder);

		return convertView;
	}

	@Override
	public void bindExtra(ChatMessageViewHolder holder) {

	}

}
