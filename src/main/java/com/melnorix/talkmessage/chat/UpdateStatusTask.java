/*
 * Captures the values at scheduling time and posts an UpdateStatusRunnable from the timer thread;
 * the runnable performs the null and empty checks.
 */
package com.melnorix.talkmessage.chat;

import com.google.common.base.Optional;

import java.util.TimerTask;

/**
 * Runs updateStatus on the UI thread when the tag is not empty.
 */
class UpdateStatusTask extends TimerTask
{

    final ChatActivity chatActivity;

    final String tag;

    final String text;
    /**
     * Passed through unchanged as the hint argument of updateStatus.
     */
    final Optional hintText;

    UpdateStatusTask(final ChatActivity chatActivity, final String tag, String text,
                     Optional hintText)
    {
        this.chatActivity = chatActivity;
        this.tag = tag;
        this.text = text;
        this.hintText = hintText;
    }

    @Override
    public void run()

    {
        chatActivity.runOnUiThread(new UpdateStatusRunnable(this));
    }
}
