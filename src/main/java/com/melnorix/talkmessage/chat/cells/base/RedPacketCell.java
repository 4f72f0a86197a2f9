/*
 * Received group red packet row. bindView writes the sender name first and then hands off to
 * ReceiveRedPacketCell. It reports its own type and receive layout.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.redpacket2.ReceiveRedPacketCell;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;

public class RedPacketCell extends ReceiveRedPacketCell {
    //绑定数据
    @Override
    protected void bindView(final ChatMessageViewHolder holder) {
        // Any exception from name binding is printed and swallowed, so super.bindView still runs
        // and the packet itself still renders.
        try {
            if (holder.messageText != null) {
                bindNameText(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.bindView(holder);
    }

    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_RED_PACKET;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.row_red_packet_receive;
    }
}
