/*
 * An OfficialItem subclass that adds no state: one constructor passes all thirteen values straight
 * to the parent, the other passes only the id.
 */
package c.h.b.l.contact;

import app.order.model.OfficialItem;
import app.privacy.OnlineStatus;

public final class ContactEntryData extends OfficialItem {

	public ContactEntryData(long id, String carrier, boolean pending, long phaseId,
							OnlineStatus state, boolean paid, boolean shipped, String title,
							String couponCode, String code, String memo, String summary, String note) {
		super(id, carrier, pending, phaseId, state, paid, shipped, title, couponCode, code, memo, summary, note);
	}

	public ContactEntryData(long id) {
		super(id);
	}
}
