/*
 * An immutable edit: the replacement text and the zero-based region it replaces, both required
 * non-null.
 */
package com.evrolia.hdt.shared.rename;

import java.util.Objects;

/**
 * The value class of {@link RuntimeTextEdit}.
 */
final class RuntimeTextEditImpl extends RuntimeTextEdit {

	private final String text;
	private final ZeroBasedTextRegionWithLineAndColumn region;

	RuntimeTextEditImpl(String text, ZeroBasedTextRegionWithLineAndColumn region) {
		this.text = Objects.requireNonNull(text);
		this.region = Objects.requireNonNull(region);
	}

	@Override
	public String text() {
		return text;
	}

	@Override
	public ZeroBasedTextRegionWithLineAndColumn region() {
		return region;
	}
}
