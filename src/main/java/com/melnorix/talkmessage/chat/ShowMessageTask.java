/*
 * Timer task that hands off to the UI thread, since the timer thread may not touch views; the
 * conversation is captured when scheduled.
 */
package com.melnorix.talkmessage.chat;

import app.im.conversation.ConversationInfo;

import java.util.TimerTask;

class ShowMessageTask extends TimerTask
{

    final ChatActivity chatActivity;

    final ConversationInfo conversation;

    ShowMessageTask(final ChatActivity chatActivity, final ConversationInfo conversation)

    {
        this.chatActivity = chatActivity;
        this.conversation = conversation;
    }

    @Override
    public void run()

    {
        chatActivity.runOnUiThread(new ShowMessageRunnable(this));
    }
}
