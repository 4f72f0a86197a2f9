/*
 * Maps a string to a ChannelKind by exact label match, returning UNKNOWN when no label equals the
 * input, null included.
 */
package c.h.b.l.channel;

public enum ChannelKind {

	RCF("RCF"), UNKNOWN("unknown");

	private final String label;

	ChannelKind(String label) {
		this.label = label;
	}

	private String getLabel() {
		return this.label;
	}

	public static ChannelKind from(String str) {
		ChannelKind result = UNKNOWN;
		for (ChannelKind kind : values()) {
			if (kind.getLabel().equals(str)) {
				result = kind;
			}
		}
		return result;
	}
}
