/*
 * Handles the end of an upload for PersonalSetting. It always hides the loading indicator. On
 * success it shows a success toast and asks the activity to schedule a refresh; on failure it
 * shows the text the result carries.
 */
package com.melnorix.talkmessage.setting;

import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class PersonalSettingCallback implements UploadCallback {

    final PersonalSetting activity;

    PersonalSettingCallback(final PersonalSetting activity) {
        this.activity = activity;
    }

    @Override
    public void execute(final UploadParams params) {
        LoadingUtils.dismiss();
        // getSource() serves as the success flag, and getKind() carries the failure text.
        boolean success = params.getSource();

        if (success) {
            ToastUtils.showToast(activity, R.string.file_upload_success_str);
            activity.scheduleRefresh();
        } else {
            ToastUtils.showToastText(activity, params.getKind());
        }

    }

}
