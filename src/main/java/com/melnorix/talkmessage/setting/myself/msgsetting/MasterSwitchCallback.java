/*
 * Receives the result of a master notification switch upload and posts a MasterSwitchUpdater,
 * carrying the chosen on/off value, through MainThread.postRunnable to update the screen.
 */
package com.melnorix.talkmessage.setting.myself.msgsetting;

import app.cache.MainThread;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

class MasterSwitchCallback implements UploadCallback {
  final SetMsgNotificationActivity activity;
  final boolean                    enabled;

  MasterSwitchCallback(SetMsgNotificationActivity activity, boolean enabled) {
    this.activity = activity;
    this.enabled = enabled;
  }

  @Override
  public void execute(UploadParams params) {
    MainThread.postRunnable(new MasterSwitchUpdater(this, params));
  }
}
