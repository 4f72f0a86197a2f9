/*
 * Applies the reply to a received-likes request to ReceivedLikesActivity by writing the activity's
 * fields directly. It first dismisses the loading indicator and clears the list's loading flag on
 * every path. On success it appends the page and stores the next page token; on failure it only
 * reports the error.
 */
package com.melnorix.talkmessage.game;

import android.app.Activity;
import android.content.Context;

import app.cache.ActivityRunnable;
import app.chat.settings.ResultHolder;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class ReceivedLikesLoadTask extends ActivityRunnable {

    final ReceivedLikesActivity activity;
    final UploadParams response;

    ReceivedLikesLoadTask(ReceivedLikesActivity activity, Context context,
                          UploadParams response) {
        super(context);
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        LoadingUtils.dismiss();
        activity.listView.setIsLoading(false);
        if (response.getSource()) {
            // A true getSource() is taken as success, and the response must then be a ResultHolder
            // or this cast throws ClassCastException.
            ResultHolder responseHolder = (ResultHolder) response;
            activity.items.addAll(responseHolder.getResults());
            activity.pageToken = responseHolder.getTimestamp();
            // result is true when isEnabled() is set or the page is empty, so onFinishLoading
            // receives true only for a non-empty page with isEnabled() false.
            boolean result = responseHolder.isEnabled()
                    || responseHolder.getResults().isEmpty();

            activity.listView.onFinishLoading(!result, null);
            activity.adapter.notifyDataSetChanged();
        } else {
            if (response.getLink() == 5) {
                ToastUtils.showToast(activity.getContext(), R.string.url_err);
            } else {
                // The cast requires the activity's context to be an Activity.
                ErrorHandler.handleErrorCode((Activity) activity.getContext(),
                        response);
            }

        }
    }
}
