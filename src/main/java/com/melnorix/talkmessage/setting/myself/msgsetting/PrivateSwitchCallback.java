/*
 * Receives the result of a private chat switch upload and posts a PrivateSwitchUpdater, carrying
 * the chosen on/off value, through MainThread.postRunnable to update the screen.
 */
package com.melnorix.talkmessage.setting.myself.msgsetting;

import app.cache.MainThread;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

class PrivateSwitchCallback implements UploadCallback {
  final SetMsgNotificationActivity activity;
  final boolean                    enabled;

  PrivateSwitchCallback(SetMsgNotificationActivity activity, boolean enabled) {
    this.activity = activity;
    this.enabled = enabled;
  }

  @Override
  public void execute(UploadParams params) {
    MainThread.postRunnable(new PrivateSwitchUpdater(this, params));
  }
}
