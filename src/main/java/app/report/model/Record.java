/*
 * Immutable value holding a key, a long stamp and two strings; it does not extend Item, so has no
 * name or getOpToken.
 */
package app.report.model;

public final class Record {
	private final String key;
	private final long stamp;
	private final String first;
	private final String second;

	public Record(String key, long stamp, String first, String second) {
		this.key = key;
		this.stamp = stamp;
		this.first = first;
		this.second = second;
	}

	public String getKey() {
		return key;
	}

	public long getStamp() {
		return stamp;
	}

	public String getSecond() {
		return second;
	}

	public String getFirst() {
		return first;
	}
}
