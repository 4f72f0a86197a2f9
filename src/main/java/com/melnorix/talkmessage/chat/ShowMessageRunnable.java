/*
 * Shows the task's conversation on the UI thread, skipping it once the activity's input widget is
 * null.
 */
package com.melnorix.talkmessage.chat;

class ShowMessageRunnable implements Runnable
{

    final ShowMessageTask task;

    ShowMessageRunnable(final ShowMessageTask task)

    {
        this.task = task;
    }

    @Override
    public void run()

    {

        if (task.chatActivity.chatInputWidget == null)
        {
            return;
        }

        task.chatActivity.showConversation(task.conversation);
    }
}
