/*
 * Fixed file-extension provider: the extensions come from the static EXTENSIONS set, and the
 * instance overrides ignore injected configuration and answer from that set, so static and
 * instance checks always agree.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Singleton;

import java.util.Set;

import org.eclipse.xtext.resource.FileExtensionProvider;

@Singleton
public class VerilogFileExtensionProvider extends FileExtensionProvider {
	private static final Set<String> EXTENSIONS = ImmutableSet.of(
			"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
			"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
			"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
			"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
			"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
			"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
			"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
			"".intern(), "".intern());

	public static Set<String> getExtensions() {
		return EXTENSIONS;
	}

	public static boolean isValidExtension(String extention) {
		// Comparison is exact and case-sensitive; a null argument returns false.
		return EXTENSIONS.contains(extention);
	}

	/**
	 * Ignores the extensions string the base class would receive, leaving the fixed set in effect.
	 */
	@Override
	protected void setExtensions(String extensions) {
		// NOP
	}

	@Override
	public Set<String> getFileExtensions() {
		return getExtensions();
	}

	@Override
	public String getPrimaryFileExtension() {
		// ImmutableSet iterates in insertion order, so the primary extension is the first one
		// listed in EXTENSIONS.
		return getExtensions().iterator().next();
	}

	@Override
	public boolean isValid(String extension) {
		return isValidExtension(extension);
	}
}
