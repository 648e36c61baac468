/*
 * Holds the replacement text and the region it replaces; create builds a RuntimeTextEditImpl
 * value.
 */
package com.evrolia.hdt.shared.rename;

public abstract class RuntimeTextEdit {
	public abstract String text();
	public abstract ZeroBasedTextRegionWithLineAndColumn region();
	public static RuntimeTextEdit create(String text, ZeroBasedTextRegionWithLineAndColumn region) {
		return new RuntimeTextEditImpl(text, region);
	}
}
