/*
 * Main-thread callback that applies the result of a red packet detail request to
 * RedPacketDetailActivity. It first dismisses the loading indicator and clears the activity's
 * isLoading flag. On success it stores the record details, moves the chatId cursor to the id of
 * the last item, sets hasMore and asks the activity to render. On failure it shows a message
 * chosen by result code and finishes the activity.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;

import app.cache.ActivityRunnable;
import app.model.page.RecordHolder;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class RedPacketDetailTask extends ActivityRunnable{
    final RedPacketDetailActivity activity;

    final UploadParams params;

    RedPacketDetailTask(final RedPacketDetailActivity activity, Context context, UploadParams params){
        super(context);
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        LoadingUtils.dismiss();
        activity.isLoading = false;
        // A successful result that is not a RecordHolder does nothing more: loading is cleared,
        // but nothing is rendered and the activity stays open.
        if (params.getSource()) {
            if (params instanceof RecordHolder) {
                RecordHolder data = (RecordHolder) params;
                if (data.getDetails().isPresent()) {
                    activity.recordDetails = data.getDetails().get();
                    if (!activity.recordDetails.getItems().isEmpty()) {
                        // An empty page leaves chatId unchanged.
                        activity.chatId = activity.recordDetails.getItems().get(activity.recordDetails.getItems().size() - 1).getId();
                    }
                    // hasMore is true when the details report visible or the page is empty. Only a
                    // non-empty page with isVisible false stops further loading; for example, 20
                    // items with isVisible false gives false.
                    activity.hasMore = activity.recordDetails.isVisible() || activity.recordDetails.getItems().isEmpty() ? true : false;
                    activity.loadRecords();
                } else {
                    activity.finish();
                }

            }
        } else {
            // Codes 4004 and 4008 show their own strings; any other code goes to the generic error
            // handler. The activity finishes on every failure.
            switch (params.getLink()) {
                case 4004:
                    ToastUtils.showToast(activity, R.string.no_such_user_hint);
                    break;
                case 4008:
                    ToastUtils.showToast(activity, R.string.in_follow_list);
                    break;
                default:
                    ErrorHandler.showError(activity, params);
                    break;
            }
            activity.finish();
        }

    }
}
