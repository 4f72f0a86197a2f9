/*
 * Adds three editable strings and a CountdownInfo to EditableItem, and its setters and getters
 * pair across fields: setTaxCode feeds getCarrier, setCouponCode feeds getCouponCode, and
 * setDescription feeds getMemo. setStatus fills all three from Credentials, and clear empties them
 * after the parent clears its own state. Because isPending returns false, the preferred label,
 * preferred summary and display name all come from the superclass.
 */
package c.h.b.l.contact;

import app.geo.CountdownInfo;
import app.user.model.Credentials;
import app.order.model.EditableItem;
import app.order.model.OrderState;
import app.privacy.ProfileInfo;
import app.group.info.DefaultValues;

import com.google.common.base.Strings;

public final class ContactEntry extends EditableItem {

	private CountdownInfo session = DefaultValues.getInstance();
	private String text = "";
	private String signature2 = "";
	private String alias3 = "";

	public ContactEntry(long originalId) {
		super(originalId);
	}

	@Override
	public boolean isRefundable() {
		// Refundable exactly when the stored CountdownInfo reports positive; after resetDefaults
		// that is whatever DefaultValues.getInstance() reports.
		return getAddress().isPositive();
	}

	@Override
	public String getCarrier() {
		return this.text;
	}

	@Override
	public void clear() {
		super.clear();
		setTaxCode("");
		setCouponCode("");
		setDescription("");
	}

	@Override
	public String getCouponCode() {
		return this.signature2;
	}

	@Override
	public void setCouponCode(String couponCode) {
		this.signature2 = couponCode;
	}

	@Override
	public void setTaxCode(String taxCode) {
		this.text = taxCode;
	}

	@Override
	public String getMemo() {
		return this.alias3;
	}

	@Override
	public OrderState withAddress(CountdownInfo session) {
		this.session = session;
		return this;
	}

	@Override
	public void resetDefaults() {
		withAddress(DefaultValues.getInstance());
	}

	@Override
	public boolean isPending() {
		return false;
	}

	@Override
	public void setTimestamp(long referenceId) {
	}

	@Override
	public String getPreferredLabel() {
		return isPending() ? getCouponCode() : super.getPreferredLabel();
	}

	@Override
	public boolean isPaid() {
		// True only once a non-empty memo has been set through setDescription or setStatus; after
		// clear it reads false.
		return !(Strings.isNullOrEmpty(getMemo()));
	}

	@Override
	public void setStatus(Credentials credentials) {
		// Credentials text lands in the carrier slot, account id in the coupon code, and session
		// key in the memo.
		setTaxCode(credentials.getText());
		setCouponCode(credentials.getAccountId());
		setDescription(credentials.getSessionKey());
	}

	@Override
	public String getPreferredSummary() {
		return isPending() ? getMemo() : super.getPreferredSummary();
	}

	@Override
	public boolean isShipped() {
		return !(Strings.isNullOrEmpty(getCouponCode()));
	}

	@Override
	public String getDisplayName() {
		return isPending() ? getCarrier() : super.getDisplayName();
	}

	@Override
	public CountdownInfo getAddress() {
		return this.session;
	}

	@Override
	public ProfileInfo setDescription(String description) {
		this.alias3 = description;
		return this;
	}
}
