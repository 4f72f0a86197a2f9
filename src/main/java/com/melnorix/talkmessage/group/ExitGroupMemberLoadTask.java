/*
 * Applies one loaded page of group members to ExitGroupMemberListActivity. On success it appends
 * the page to the activity's members list, refreshes the adapter and empty view, and updates the
 * list view's paging state. On failure it clears both loading flags so paging can run again, then
 * reports the error.
 */
package com.melnorix.talkmessage.group;

import android.content.Context;

import app.cache.ActivityRunnable;
import app.response.model.ItemsHolder;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class ExitGroupMemberLoadTask extends ActivityRunnable {

    final ExitGroupMemberListActivity activity;
    final UploadParams result;

    ExitGroupMemberLoadTask(ExitGroupMemberListActivity activity, Context context, UploadParams result) {
        super(context);
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        // Once the activity is finishing, nothing is touched, so a late result cannot update views
        // that are being torn down.
        if(activity.isActivityFinished()) {
            return;
        }

        LoadingUtils.dismiss();

        // getSource() is the success test, and only then is the result cast to ItemsHolder.
        if(result.getSource()) {
            ItemsHolder response = (ItemsHolder) result;

            // isFlag marks the end of the list ("ise"): it keeps isLoading set, so the paging
            // listener loads no more, and onFinishLoading receives its negation.
            activity.isLoading = response.isFlag();
            activity.memberListView.setIsLoading(false);
            activity.members.addAll(response.getItems());
            activity.adapter.notifyDataSetChanged();
            activity.updateEmptyView();

            activity.memberListView.onFinishLoading(!activity.isLoading, null);
        } else {
            activity.isLoading = false;
            activity.memberListView.setIsLoading(false);
            // Error code 5 gets its own toast, and every other code goes to ErrorHandler.
            if (result.getLink() != 5) {
                ErrorHandler.showError(activity, result);
            } else {
                ToastUtils.showToast(activity, R.string.chat_error_delete);
            }
        }
    }
}
