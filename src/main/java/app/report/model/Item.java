/*
 * Package-private base storing the name returned by getOpToken.
 */
package app.report.model;

class Item {
	private final String name;

	Item(String name) {
		this.name = name;
	}

	public String getOpToken() {
		return name;
	}
}
