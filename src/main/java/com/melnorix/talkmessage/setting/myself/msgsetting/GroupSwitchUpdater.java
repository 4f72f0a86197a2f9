/*
 * Applies a group chat switch upload result to SetMsgNotificationActivity and does nothing once
 * the activity has finished. The help text is refreshed on every result. On success the group
 * detail switch follows the chosen value. On failure both group switches are reloaded from
 * SettingsStore and a failure toast is shown.
 */
package com.melnorix.talkmessage.setting.myself.msgsetting;

import app.upload2.UploadParams;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.utils.ToastUtils;

class GroupSwitchUpdater implements Runnable {
  final GroupSwitchCallback callback;
  final UploadParams        params;

  GroupSwitchUpdater(GroupSwitchCallback groupSwitchCallback, UploadParams params) {
    callback = groupSwitchCallback;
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
      callback.activity.setGroupDetailEnabled(callback.enabled);
    } else {
      callback.activity.initGroupChatState();
      ToastUtils.showToastText(callback.activity.getContext(), callback.activity.getString(R.string.operation_fail));
    }
  }
}
