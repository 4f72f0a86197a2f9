/*
 * Immutable holder of an int kind and five strings, each returned exactly as passed with no null
 * or empty handling.
 */
package app.model4;

public final class ProfileInfo {
	private final String label;
	private final String url;
	private final String summary;
	private final String icon;
	private final String detail;
	private final int kind;

	/**
	 * Argument order is kind, label, detail, summary, icon, url; since the five strings share one
	 * type, a swapped argument is not caught at compile time.
	 */
	public ProfileInfo(final int kind, final String label, final String detail, final String summary,
			final String icon, final String url) {
		this.kind = kind;
		this.label = label;
		this.detail = detail;
		this.summary = summary;
		this.icon = icon;
		this.url = url;
	}

	public int getKind() {
		return kind;
	}

	public String getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}

	public String getSummary() {
		return summary;
	}

	public String getDetail() {
		return detail;
	}

	public String getUrl() {
		return url;
	}
}
