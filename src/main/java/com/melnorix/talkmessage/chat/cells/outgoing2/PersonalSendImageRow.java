/*
 * Outgoing personal image row. MediaMessageCell does the binding, and this class supplies only the
 * PERSONAL_SEND_IMAGE type and the send-image layout.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.attachment.MediaMessageCell;

public class PersonalSendImageRow extends MediaMessageCell {

	@Override
	public CellType getType() {
		return CellType.PERSONAL_SEND_IMAGE;
	}

	@Override
    protected int getLayoutId() {
		return R.layout.view_chat_send_personal_image;
	}
}
