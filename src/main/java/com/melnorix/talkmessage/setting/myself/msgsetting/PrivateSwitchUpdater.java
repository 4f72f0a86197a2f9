/*
 * Applies a private chat switch upload result to SetMsgNotificationActivity and does nothing once
 * the activity has finished. The help text is refreshed on every result. On success the private
 * detail switch follows the chosen value. On failure both private switches are reloaded from
 * SettingsStore and a failure toast is shown.
 */
package com.melnorix.talkmessage.setting.myself.msgsetting;

import app.upload2.UploadParams;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.utils.ToastUtils;

class PrivateSwitchUpdater implements Runnable {
  final PrivateSwitchCallback callback;
  final UploadParams          params;

  PrivateSwitchUpdater(PrivateSwitchCallback privateSwitchCallback, UploadParams params) {
    super();
    callback = privateSwitchCallback;
    this.params = params;
  }

  @Override
  public void run() {
    if (callback.activity.isActivityFinished()) {
      return;
    }
    callback.activity.refreshHelpText();
    boolean success = params.getSource();
    if (success) {
      callback.activity.setPrivateDetailEnabled(callback.enabled);
    } else {
      callback.activity.initPrivateChatState();
      ToastUtils.showToastText(callback.activity.getContext(), callback.activity.getString(R.string.operation_fail));
    }
  }
}
