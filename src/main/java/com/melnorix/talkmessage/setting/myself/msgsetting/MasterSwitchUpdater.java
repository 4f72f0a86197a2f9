/*
 * Applies a master notification switch upload result to SetMsgNotificationActivity unless the
 * activity has finished. On success the dependent switches and the quiet-period row follow the
 * chosen value. On failure the master switch and the quiet-period row are reset from the stored
 * isArchived() value, the same getter initData uses for the master switch, and a failure toast is
 * shown.
 */
package com.melnorix.talkmessage.setting.myself.msgsetting;

import app.state.SettingsStore;
import app.upload2.UploadParams;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.utils.ToastUtils;

class MasterSwitchUpdater implements Runnable {

  final MasterSwitchCallback callback;
  final UploadParams         params;

  MasterSwitchUpdater(MasterSwitchCallback callback, UploadParams params) {
    this.callback = callback;
    this.params = params;
  }

  @Override
  public void run() {
    if (callback.activity.isActivityFinished()) {
      return;
    }
    boolean success = params.getSource();
    if (success) {
      callback.activity.setSwitchesEnabled(callback.enabled);
      callback.activity.refreshQuietPeriod(callback.enabled);
    } else {
      callback.activity.notificationSwitch.setChecked(SettingsStore.getInstance().getSettings().isArchived());
      callback.activity.refreshQuietPeriod(SettingsStore.getInstance().getSettings().isArchived());
      ToastUtils.showToastText(callback.activity.getContext(), callback.activity.getString(R.string.operation_fail));
    }
  }
}
