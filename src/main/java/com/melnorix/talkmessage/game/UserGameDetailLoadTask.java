package com.melnorix.talkmessage.game;

import android.app.Activity;
import android.content.Context;

import app.cache.ActivityRunnable;
import app.upload2.UploadParams;
import d.a.a.b.b.a.g.p0.events.Counters;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class UserGameDetailLoadTask extends ActivityRunnable
{
	final UserGameDetailActivity activity;
	final UploadParams response;

	UserGameDetailLoadTask(UserGameDetailActivity activity, Context context,
			UploadParams response)
	{
		super(context);
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void run()
	{
		// Shows five counters from a game-detail reply in UserGameDetailActivity once the loading
		// indicator is dismissed. A successful response is read as Counters. A failed one shows
		// the url_err toast for code 5 or goes to ErrorHandler otherwise.
		LoadingUtils.dismiss();
		if (response.getSource())
		{
			Counters responseHolder = (Counters) response;

			// The counters map in order, first to fifth, onto likesCount, rpCount and the row3 to
			// row5 views, each shown as its string form.
			activity.likesCount.setText(responseHolder.getFirst() + "");
			activity.rpCount.setText(responseHolder.getSecond() + "");
			activity.row3Count.setText(responseHolder.getThird() + "");
			activity.row4Count.setText(responseHolder.getFourth() + "");
			activity.row5Count.setText(responseHolder.getFifth() + "");

		} else
		{
			if (response.getLink() == 5)
			{
				ToastUtils.showToast(activity.getContext(), R.string.url_err);
			} else
			{
				ErrorHandler.handleErrorCode((Activity) activity.getContext(),
						response);
			}

		}
	}
}
