package com.evrolia.hdt.shared.project.eclipse;

import java.util.Map;
import java.util.Optional;

/**
 * Mapped subtree of a {@link ParsedElement}.
 * {@link ParsedElement#match(java.util.Set, java.util.Set, java.util.Set, ElementFilter)}
 * populates the map with found matches.
 */
class ElementMap {
	private final Map<String, ParsedElement> entries;

	public ElementMap(Map<String, ParsedElement> entries) {
		this.entries = entries;
	}

	public Optional<ParsedElement> get(String key) {
		return Optional.ofNullable(entries.get(key));
	}
}
