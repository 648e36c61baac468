/*
 * Checks that a ProjectPathVariableManager built on a project location expands PROJECT_LOC and
 * PARENT-n-PROJECT_LOC prefixes into file URIs. A URI without such a prefix, or one it cannot
 * expand, comes back unchanged.
 */
package com.evrolia.hdt.shared.project.variables;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;

class ProjectPathVariableManagerTest {

	private final ProjectPathVariableManager manager = new ProjectPathVariableManager(
			URI.createFileURI("/data/work/proj/"));

	@Test
	void resolvesTheProjectLocationAndItsParents() {
		assertEquals(URI.createFileURI("/data/work/proj/src/top.vhd"),
				manager.resolveUri(URI.createURI("PROJECT_LOC/src/top.vhd")));
		// PARENT-2 climbs two levels, from /data/work/proj to /data, and lib/ieee is then
		// appended.
		assertEquals(URI.createFileURI("/data/lib/ieee"),
				manager.resolveUri(URI.createURI("PARENT-2-PROJECT_LOC/lib/ieee")));
	}

	@Test
	void leavesLocationsWithoutAKnownVariableAsTheyAre() {
		URI absolute = URI.createFileURI("/opt/ip/core.v");
		assertEquals(absolute, manager.resolveUri(absolute));
		// Nine levels is more than the project path holds, so nothing is expanded.
		URI tooManyParents = URI.createURI("PARENT-9-PROJECT_LOC/x.vhd");
		assertEquals(tooManyParents, manager.resolveUri(tooManyParents));
		// A count that is not a number also leaves the URI unchanged rather than failing.
		URI noCount = URI.createURI("PARENT-x-PROJECT_LOC/x.vhd");
		assertEquals(noCount, manager.resolveUri(noCount));
	}
}
