/*
 * Private-to-group invite row. FileCell does the binding, and this class supplies only the
 * PRIVATE_TO_GROUP_INVITE type and the invite layout.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.attachment.FileCell;

public final class PrivateToGroupInviteRow extends FileCell {

	@Override
	public CellType getType() {
		return CellType.PRIVATE_TO_GROUP_INVITE;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.view_chat_private_to_group_invite;
	}
}
