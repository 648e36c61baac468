/*
 * Read-only view of implementation targets keyed by URI, each with its text region. create wraps a
 * map in MapImplementationLocations, and empty returns one shared instance over an empty map.
 */
package com.evrolia.hdt.shared.editor.gotoimplementation;

import com.evrolia.hdt.shared.rename.ZeroBasedTextRegionWithLineAndColumn;

import java.util.Map;
import java.util.function.BiConsumer;

import org.eclipse.emf.common.util.URI;

public abstract class ImplementationLocations {

	private static final ImplementationLocations EMPTY = ImplementationLocations.create(Map.of());

	public static ImplementationLocations empty() {
		return EMPTY;
	}

	public static ImplementationLocations create(Map<URI, ZeroBasedTextRegionWithLineAndColumn> targetURIs) {
		return new MapImplementationLocations(targetURIs);
	}

	protected abstract Map<URI, ZeroBasedTextRegionWithLineAndColumn> getTargetURIs();

	/**
	 * Entries are visited in the map's own iteration order, which for computed results is the
	 * order they were found.
	 */
	public void foreach(BiConsumer<URI, ZeroBasedTextRegionWithLineAndColumn> consumer) {
		getTargetURIs().forEach(consumer);
	}
}
