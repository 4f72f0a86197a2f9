/*
 * Holds a single on/off flag that is fixed at construction.
 */
package com.melnorix.talkmessage.unlock.state;

public class ToggleState {

	private boolean enabled;

	public ToggleState(final boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return this.enabled;
	}
}
