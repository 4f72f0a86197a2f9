/*
 * Immutable key, long stamp and value holder that does not extend Item, so it has no name or
 * getOpToken.
 */
package app.report.model;

public final class Triple {
	private final String key;
	private final long stamp;
	private final String value;

	public Triple(String key, long stamp, String value) {
		this.key = key;
		this.stamp = stamp;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public long getStamp() {
		return stamp;
	}

	public String getValue() {
		return value;
	}
}
