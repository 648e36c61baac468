package com.evrolia.hdt.graphics.ggraph;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The direction of a {@link GPort}.
 */
public enum PortDirection implements Enumerator {
	IN, OUT;

	@Override
	public int getValue() {
		return ordinal();
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public String getLiteral() {
		return name();
	}
}
