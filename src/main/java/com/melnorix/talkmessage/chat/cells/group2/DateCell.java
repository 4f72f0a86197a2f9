/*
 * Renders a date separator row in the chat list showing the month and day of the message's server
 * time. createView inflates or reuses a row tagged with a DateHolder, and on every bind it fills
 * the row's TextView through formatDate.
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

import java.util.Calendar;
import java.util.Date;

public final class DateCell extends BaseChatCell {

	/**
	 * Row tag for recycled date rows; it keeps the one TextView so that rebinding skips
	 * findViewById.
	 */
	static class DateHolder extends ChatMessageViewHolder {
		private final TextView dateText2;

		public DateHolder(TextView dateText) {
			super();
			this.dateText2 = dateText;
		}

		TextView getTextView() {
			return dateText2;
		}

	}

	@Override
	public ChatCell.CellType getType() {
		return ChatCell.CellType.DATE;
	}

	private String formatDate() {
		final Calendar c = Calendar.getInstance();
		// getServerTime is read as epoch milliseconds and split into fields in the device's
		// default time zone, so a time near midnight can fall on different days in different
		// zones.
		c.setTime(new Date(this.getMessage().getServerTime()));
		// Calendar.MONTH counts from 0, so a March time yields 2 and is passed on as 3.
		final int month = c.get(Calendar.MONTH) + 1;
		final int day = c.get(Calendar.DAY_OF_MONTH);
		return this.context.getString(R.string.date_text, month, day);
	}

	@Override
	public View createView(View convertView, ViewGroup parent) {
		final DateHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.date_row, parent, false);
			final TextView dateText = (TextView) convertView.findViewById(R.id.date_text);
			holder = new DateHolder(dateText);
			// The text size is adjusted only here, at inflation, so a reused row keeps the size it
			// was given then.
			this.adjustTextSize(holder.dateText2);
			convertView.setTag(holder);
		} else {
			holder = (DateHolder) convertView.getTag();
		}

		holder.getTextView().setText(this.formatDate());

		return convertView;
	}

}
