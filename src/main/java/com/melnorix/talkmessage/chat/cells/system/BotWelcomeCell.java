/*
 * Shows a bot welcome row made of the message text in a single text view. createView reuses a
 * recycled view only when it carries a holder tag; otherwise it inflates the layout and tags it
 * with a new holder. The text is set on every call, so recycled rows show the current message.
 */
package com.melnorix.talkmessage.chat.cells.system;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCell;

public class BotWelcomeCell extends BaseChatCell
{
    @Override
    public View createView(View inflate, final ViewGroup viewGroup) {
        ChatMessageViewHolder tag;
        if (inflate != null && inflate.getTag() != null) {
            tag = (ChatMessageViewHolder)inflate.getTag();
        }
        else {
            tag = new ChatMessageViewHolder();
            inflate = LayoutInflater.from(this.context).inflate(2131493126, null);
            tag.leftText = (TextView)inflate.findViewById(2131298930);
            inflate.setTag(tag);
        }
        tag.leftText.setText(message.getText());
        return inflate;
    }
    
    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.BOT_WELCOME;
    }

    /**
     * Nothing beyond the welcome text is bound for this row.
     */
    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
    }
}
