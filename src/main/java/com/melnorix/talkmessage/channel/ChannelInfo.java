/*
 * Immutable holder for one channel's id, name and integer value, created from ChannelManager's
 * table and read back through its getters.
 */
package com.melnorix.talkmessage.channel;

import com.google.common.base.MoreObjects;

public class ChannelInfo {
	private final int id;
	private final int value;
	private final String name;

	public ChannelInfo(int id, String name, int value, int send) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// The value field is left out of this text.
		return MoreObjects.toStringHelper(ChannelInfo.class).add("id", id).add("name", name).toString();
	}
}
