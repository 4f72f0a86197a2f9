/*
 * Handles the counter reply for MyGameDetailActivity: it hides the loading indicator, then either
 * copies five counters into the screen's rows or reports the failure.
 */
package com.melnorix.talkmessage.game;

import android.app.Activity;
import android.content.Context;

import app.cache.ActivityRunnable;
import app.upload2.UploadParams;
import app.chat.settings.CounterHolder;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class MyGameDetailTask extends ActivityRunnable {

	final MyGameDetailActivity activity;
	final UploadParams response;

	MyGameDetailTask(MyGameDetailActivity activity, Context context, UploadParams result) {
		super(context);
		this.activity = activity;
		response = result;
	}

	@Override
	public void run() {
		LoadingUtils.dismiss();
		// A true getSource marks success, and only then is the response cast to CounterHolder.
		// Each counter becomes text by appending "", so a first counter of 12 shows as "12" in the
		// likes row.
		if (response.getSource()) {
			CounterHolder counter = (CounterHolder) response;
			activity.likesCount.setText(counter.getFirst() + "");
			activity.rpCount.setText(counter.getSecond() + "");
			activity.row3Count.setText(counter.getThird() + "");
			activity.row4Count.setText(counter.getFourth() + "");
			activity.row5Count.setText(counter.getFifth() + "");
		} else {
			// Code 5 gets a network-failure toast; every other code goes to ErrorHandler.
			if (response.getLink() == 5) {
				ToastUtils.showToast(activity.getContext(), R.string.network_failed);
			} else {
				ErrorHandler.handleErrorCode((Activity) activity.getContext(), response);
			}
		}
	}
}
