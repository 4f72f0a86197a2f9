/*
 * Handles a received-likes page reply for ReceivedLikesActivity and updates the list, items,
 * pageToken and adapter fields the activity exposes. The loading indicator and the list's loading
 * flag are reset before anything else. A successful ResultHolder page is appended, and its
 * timestamp becomes the next token.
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

class ReceivedLikesPageTask extends ActivityRunnable {

    final ReceivedLikesActivity activity;
    final UploadParams response;

    ReceivedLikesPageTask(ReceivedLikesActivity activity, Context context,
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
            ResultHolder responseHolder = (ResultHolder) response;
            activity.items.addAll(responseHolder.getResults());
            activity.pageToken = responseHolder.getTimestamp();
            // Example: a page of ten results with isEnabled() false makes result false, so
            // onFinishLoading gets true; an empty page always passes false.
            boolean result = responseHolder.isEnabled()
                    || responseHolder.getResults().isEmpty();

            activity.listView.onFinishLoading(!result, null);
            activity.adapter.notifyDataSetChanged();
        } else {
            // Only code 5 has its own toast; every other failure code goes to ErrorHandler.
            if (response.getLink() == 5) {
                ToastUtils.showToast(activity.getContext(), R.string.url_err);
            } else {
                ErrorHandler.handleErrorCode((Activity) activity.getContext(),
                        response);
            }

        }
    }
}
