package com.melnorix.talkmessage.personal;

import android.content.Context;
import android.content.Intent;

import app.upload2.UploadParams;
import app.cache.ActivityRunnable;

import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.utils.ErrorHandler;

/**
 * Runs the server result through ActivityRunnable. Loading is dismissed first on both paths.
 * Success removes the user's numbers from the local contacts (showAliases), marks the user in
 * ShanLiaoActivity.showMap and opens MainTabActivity
 * with IS_FROM_CHAT.
 */
class ChatJoinResultTask extends ActivityRunnable {


    final UploadParams result;
    final GroupMemberSettingActivity.ResultCallback owner;

    ChatJoinResultTask(GroupMemberSettingActivity.ResultCallback activityCreator, Context activity, UploadParams result) {
        super(activity);
        this.owner = activityCreator;
        this.result = result;
    }

    @Override
    public void run() {
        LoadingUtils.dismiss();

        if (result.getSource()) {
            owner.outer.showAliases();
            LoadingUtils.dismiss();
            ShanLiaoActivity.showMap.put(owner.outer.userId, true);
            Intent intent = new Intent(owner.outer.getContext(),
                    MainTabActivity.class);
            intent.putExtra("IS_FROM_CHAT", true);
            owner.outer.getContext().startActivity(intent);
        } else {
            result.getLink();
            ErrorHandler.showError(owner.outer.getContext(), result);
        }
    }

}
