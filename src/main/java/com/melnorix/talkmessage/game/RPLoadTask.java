/*
 * Handles one page of the signed-in user's RP records for RPActivity: it hides the loading
 * indicator, clears the list's loading flag, then either appends the page and advances the cursor
 * or reports the error code.
 */
package com.melnorix.talkmessage.game;

import android.app.Activity;
import android.content.Context;

import app.cache.ActivityRunnable;
import app.upload2.UploadParams;
import app.chat.settings.TrackHolder;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class RPLoadTask extends ActivityRunnable {

	final RPActivity activity;
	final UploadParams response;

	RPLoadTask(RPActivity activity, Context context, UploadParams paging) {
		super(context);
		this.activity = activity;
		this.response = paging;
	}

	@Override
	public void run() {
		LoadingUtils.dismiss();
		// This runs on success and on failure, so a later scroll can request again after an error.
		activity.listView.setIsLoading(false);
		if (response.getSource()) {
			TrackHolder paging = (TrackHolder) response;
			activity.items.addAll(paging.getTracks());
			activity.pageToken = paging.getTimestamp();
			// Paging stops when isEnabled is true or the page is empty. A page of 12 records with
			// isEnabled false keeps paging on, and the next request starts from the new pageToken.
			boolean isBottom = (paging.isEnabled() || paging.getTracks().isEmpty());
			activity.listView.onFinishLoading(!isBottom, null);
			activity.adapter.notifyDataSetChanged();
		} else {
			// Code 5 gets only the network toast, code 8 gets its own toast before the generic
			// handling, and every other code goes straight to ErrorHandler.
			switch (response.getLink()) {
			case 5:
				ToastUtils.showToast(activity.getContext(), R.string.network_failed);
				break;
			case 8:
				ToastUtils.showToast(activity.getContext(), R.string.opt_too_frequent);
				// falls through: the generic error handling runs for this code as well
			default:
				ErrorHandler.handleErrorCode((Activity) activity.getContext(), response);
				break;
			}
		}
	}
}
