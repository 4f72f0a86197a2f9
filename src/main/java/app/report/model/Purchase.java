/*
 * Item holding a title, owner, region, active flag, CardType mode, code, long total and note
 * besides the name.
 */
package app.report.model;

import app.model.types.CardType;

public final class Purchase extends Item {
	private final String code;
	private final String title;
	private final String owner;
	private final String region;
	private final boolean active;
	private final CardType mode;
	private final long total;

	private final String note;

	/**
	 * Argument order differs from field order: the name is sixth and the code seventh, so adjacent
	 * String arguments are easy to swap unnoticed.
	 */
	public Purchase(String title, String owner, String region, boolean active, CardType mode, String name, String code, long total, String note) {
		super(name);

		this.code = code;
		this.title = title;
		this.owner = owner;
		this.region = region;
		this.active = active;
		this.mode = mode;
		this.total = total;
		this.note = note;
	}

	public String getTitle() {
		return title;
	}

	public String getRegion() {
		return region;
	}

	public String getOwner() {
		return owner;
	}

	public String getNote() {
		return note;
	}

	public CardType getMode() {
		return mode;
	}

	public String getCode() {
		return code;
	}

	public long getTotal() {
		return total;
	}

	public boolean isActive() {
		return active;
	}
}
