/*
 * Applies a paged reply to RPActivity, the same way for every page. It dismisses the loading
 * indicator and clears the list's loading flag, then on success reads the response as a
 * TrackHolder. It appends its tracks to the activity's items and takes its timestamp as the next
 * page token. Failures are turned into a toast or passed to ErrorHandler.
 */
package com.melnorix.talkmessage.game;

import android.app.Activity;
import android.content.Context;

import app.cache.ActivityRunnable;
import app.chat.settings.TrackHolder;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class RpPagingLoadTask extends ActivityRunnable {

    final RPActivity activity;
    final UploadParams response;

    RpPagingLoadTask(RPActivity activity, Context context,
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
            // A successful response must be a TrackHolder, or the cast throws ClassCastException.
            TrackHolder responseHolder = (TrackHolder) response;
            activity.items.addAll(responseHolder.getTracks());
            activity.pageToken = responseHolder.getTimestamp();
            // onFinishLoading gets true only when isEnabled() is false and at least one track came
            // back.
            boolean result = responseHolder.isEnabled()
                    || responseHolder.getTracks().isEmpty();

            activity.listView.onFinishLoading(!result, null);
            activity.adapter.notifyDataSetChanged();
        } else {
            int code = response.getLink();
            // Codes 5 and 8 each get their own toast; any other code, known or not, goes to
            // ErrorHandler, which casts the activity's context to Activity.
            switch (code) {
                case 5:
                    ToastUtils.showToast(activity.getContext(), R.string.url_err);
                    break;
                case 8:
                    ToastUtils.showToast(activity.getContext(),
                            R.string.some_error_happened);
                    break;
                default:
                    ErrorHandler.handleErrorCode((Activity) activity.getContext(),
                            response);
                    break;
            }
        }
    }
}
