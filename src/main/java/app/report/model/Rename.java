/*
 * Immutable item holding an old and a new name alongside its own name, which the constructor takes
 * first.
 */
package app.report.model;

public final class Rename extends Item {
	private final String oldName;
	private final String newName;

	public Rename(String name, String oldName, String newName) {
		super(name);

		this.oldName = oldName;
		this.newName = newName;
	}

	public String getNewName() {
		return newName;
	}

	public String getOldName() {
		return oldName;
	}
}
