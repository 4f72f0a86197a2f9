/*
 * Runs on the UI thread to match the chat input bar to the typed text and sending state, using
 * values from its RefreshInputTask; nothing happens when the widget is null or the task content is
 * empty.
 */
package com.melnorix.talkmessage.chat;

import android.view.View;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;

class RefreshInputRunnable implements Runnable
{

    final RefreshInputTask task;

    RefreshInputRunnable(final RefreshInputTask task)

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
        if (!StringUtils.isEmpty(task.content))
        {
            if (!task.chatActivity.isSending())
            {
                // Trimmed text decides between normalInput and empty, so whitespace-only input
                // counts as empty.
                if (task.chatActivity.chatInputWidget.getEdtMessageContent().getText().toString().trim().length() > 0)
                {
                    task.chatActivity.chatInputWidget.setInputState(ChatInputBottomWidget.InputLayoutState.normalInput);
                }
                else
                {
                    task.chatActivity.chatInputWidget.setInputState(ChatInputBottomWidget.InputLayoutState.empty);
                }
                // 默认的状态
            } else if (task.chatActivity.chatInputWidget.getCancelLoadingButton().getVisibility() != View.VISIBLE)
            {
                // While sending with the cancel button visible nothing changes; otherwise sending
                // stops and the bar shows finish.
                task.chatActivity.stopSending();
                task.chatActivity.chatInputWidget.setInputState(ChatInputBottomWidget.InputLayoutState.finish);
            }
        }
    }
}
