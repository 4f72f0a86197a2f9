/*
 * Caches the activity's forwardMessages under FORWARD_MESSAGES, then opens the personal chat with
 * the target.
 */
package com.melnorix.talkmessage.chat.forward;

import app.cache.MainThread;
import app.util.collect.ExecutableTask;

import com.melnorix.talkmessage.utils.TimedCache;

class ForwardTask implements ExecutableTask {
	/*
	 *Forward task 
	 */
  final ForwardActivity activity;
  final long targetId;
  final String targetName;

  ForwardTask(ForwardActivity activity, long targetId, String targetName) {
    this.activity = activity;
    this.targetId = targetId;
    this.targetName = targetName;
  }

  @Override
  public void execute() {
    TimedCache.getInstance().put("FORWARD_MESSAGES", activity.forwardMessages);
    // Only opening the chat is posted to the main thread; the cache write runs on whichever thread
    // calls execute.
    MainThread.postRunnable(new Runnable() {
      @Override
      public void run() {
        activity.openPersonalChat(targetId, targetName);
      }
    });
  }
}
