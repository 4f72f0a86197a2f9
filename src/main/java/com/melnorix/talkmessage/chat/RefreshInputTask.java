package com.melnorix.talkmessage.chat;

import java.util.TimerTask;

/**
 * Refreshes the state of the input bar on the UI thread.
 */
class RefreshInputTask extends TimerTask
{

    final ChatActivity chatActivity;

    final String content;

    RefreshInputTask(final ChatActivity chatActivity, final String content)
    {
        this.chatActivity = chatActivity;
        this.content = content;
    }

    @Override
    public void run()
    {
        // Views may only change on the UI thread, so the refresh is posted there rather than run
        // on the timer thread.
        chatActivity.runOnUiThread(new RefreshInputRunnable(this));
    }
}
