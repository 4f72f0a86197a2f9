package com.melnorix.talkmessage.utils.sequence;

import c.e.b.a;

public class NumberItem implements a {
	private String name;

	/**
	 * Only name is kept; id, profix and value are discarded.
	 */
	public NumberItem(long id, String name, String profix, String value) {
		super();
		this.name = name;
	}

	@Override
	public String a() {
		return name;
	}

	public String getName() {
		return name;
	}
}
