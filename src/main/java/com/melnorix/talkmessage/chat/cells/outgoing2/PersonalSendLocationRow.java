package com.melnorix.talkmessage.chat.cells.outgoing2;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.attachment.BaseMapCell;

/**
 * Sent personal location row. Map binding comes from BaseMapCell; only the type and layout are set
 * here.
 */
public final class PersonalSendLocationRow extends BaseMapCell {
	@Override
	public CellType getType() {
		return CellType.PERSONAL_SEND_LOCATION;
	}

	@Override
    protected int getLayoutResId() {
		return R.layout.view_chat_send_personal_location;
	}
}
