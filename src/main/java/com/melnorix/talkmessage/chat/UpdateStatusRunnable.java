/*
 * Applies the task's status text and hint on the UI thread, doing nothing when the input widget is
 * null or the task tag is empty.
 */
package com.melnorix.talkmessage.chat;

import app.util.collect.StringUtils;

class UpdateStatusRunnable implements Runnable
{

    final UpdateStatusTask task;

    UpdateStatusRunnable(final UpdateStatusTask task)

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
        if (!StringUtils.isEmpty(task.tag))
        {
            task.chatActivity.updateStatus(task.text, task.hintText);
        }
    }
}
