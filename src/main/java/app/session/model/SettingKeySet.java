/*
 * Holds a set of SettingKey values, kept by reference as given.
 */
package app.session.model;

import app.settings5.SettingKey;
import java.util.Set;

public final class SettingKeySet {
	private final Set<SettingKey> items;

	public SettingKeySet(final Set<SettingKey> items) {
		super();

		this.items = items;
	}

	public Set<SettingKey> getItems() {
		return this.items;
	}
}
