/*
 * Fills UserActiveDetailActivity from a detail reply after dismissing the loading indicator. A
 * successful response, read as SyncProgress, supplies three values for the text views and a batch
 * of entries appended to the activity's list. A failure with code 8 is dropped silently, and other
 * codes go to ErrorHandler.
 */
package com.melnorix.talkmessage.game;

import android.app.Activity;
import android.content.Context;

import app.cache.ActivityRunnable;
import app.upload2.UploadParams;
import d.a.a.b.b.a.g.p0.events.SyncProgress;

import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;

class UserActiveDetailLoadTask extends ActivityRunnable
{
	final UserActiveDetailActivity activity;
	final UploadParams response;

	UserActiveDetailLoadTask(UserActiveDetailActivity activity, Context context,
			UploadParams response)
	{
		super(context);
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void run()
	{
		LoadingUtils.dismiss();
		if (response.getSource())
		{
			SyncProgress responseHolder = (SyncProgress) response;
			// Concatenating "" turns each value into a String before setText.
			activity.durationView.setText(responseHolder.getCurrent() + "");
			activity.messageCountView.setText(responseHolder.getEnd() + "");
			activity.lastActiveView.setText(responseHolder.getStart() + "");
			activity.items.addAll(responseHolder.getEntries());
			activity.adapter.notifyDataSetChanged();

		} else
		{
			int code = response.getLink();
			switch (code)
			{
			case 8:
				break;

			default:
				ErrorHandler.handleErrorCode((Activity) activity.getContext(), response);
				break;
			}
			
		}
	}
}
