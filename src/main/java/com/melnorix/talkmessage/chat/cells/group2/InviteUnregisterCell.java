/*
 * Shows a row with an icon that sends an SMS invitation, when tapped, to a number taken from the
 * message body. createView inflates or reuses the row and binds the click listener on every call.
 * confirmUnregister builds the number and an invitation text from the user's display name and the
 * server URL. When sending succeeds, it clears the hosting GroupChatActivity's hasNewMessage flag.
 */
package com.melnorix.talkmessage.chat.cells.group2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.collect.StringUtils;
import app.config.EnvironmentConfig;
import app.state.SettingsStore;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.utils.CommonFunc;

/**
 * 提示未注册用户
 */
public final class InviteUnregisterCell extends BaseChatCell {

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.INVITE_UNREGISTER_USER;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        final ChatMessageViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.invite_unregister_row, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon_image);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        // The listener is set on every bind, so the cell it captures is the one now shown in a
        // reused row.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUnregister();
            }
        });

        return convertView;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {

    }

    private void confirmUnregister() {
        // When StringUtils.isEmpty reports the body empty, the tap does nothing.
        if (StringUtils.isEmpty(this.message.getBodyText())) {
            return;
        }
        // The last character of the body is dropped; for example, a body of 12345; yields the
        // number 12345.
        String phoneNumber = this.message.getBodyText().substring(0, this.message.getBodyText().length() - 1);
        // The context is cast to GroupChatActivity, and the flag is cleared only when sendSms
        // returns true.
        if (CommonFunc.sendSms(this.context, phoneNumber,
                this.context.getString(R.string.invite_content,
                        SettingsStore.getInstance().getDisplayName(), EnvironmentConfig.getInstance().getServerUrl()))) {
            ((GroupChatActivity) this.context).hasNewMessage = false;
        }
    }

}
