/*
 * Click handler for a file cell's status icon. It shows a loading indicator, builds a selector
 * from the message's conversation id, and submits an open request with a DownloadCallback that
 * holds this listener, so the callback can reach the same cell and holder when the request ends.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.view.View;

import app.facade.MessageQueryService;
import app.user.selector.UserIdSelector;

import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.utils.LoadingUtils;

class DownloadClickListener implements View.OnClickListener {

    final FileMessageCell cell;
    final ChatMessageViewHolder holder;

    DownloadClickListener(FileMessageCell cell, ChatMessageViewHolder holder) {
        super();
        this.cell = cell;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        LoadingUtils.showLoading(cell.context);
        UserIdSelector selector = new UserIdSelector(cell.message.getConversationId());
        MessageQueryService.getInstance().submitOpenRequest(new DownloadCallback(this), selector);
    }
}
