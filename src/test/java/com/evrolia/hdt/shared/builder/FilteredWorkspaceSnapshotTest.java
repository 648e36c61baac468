/*
 * Checks that FilteredWorkspaceSnapshot passes the wrapped snapshot's changes through a URI
 * predicate, and that changed files failing the predicate are reported as deleted. Both snapshots
 * are lambdas. The newer one asserts that it receives the earlier snapshot unwrapped, so the
 * filtered wrapper has to unwrap its argument before delegating.
 */
package com.evrolia.hdt.shared.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.evrolia.hdt.reconciler.workspace.Changes;
import com.evrolia.hdt.reconciler.workspace.WorkspaceSnapshot;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;

class FilteredWorkspaceSnapshotTest {

	@Test
	void changesOutsideTheFilterCountAsDeleted() {
		URI vhdl = URI.createFileURI("/p/a.vhd");
		URI text = URI.createFileURI("/p/notes.txt");
		URI removed = URI.createFileURI("/p/b.vhd");
		WorkspaceSnapshot earlier = snapshot -> Changes.none();
		WorkspaceSnapshot now = snapshot -> {
			assertSame(earlier, snapshot);
			return Changes.create(List.of(vhdl, text), List.of(removed));
		};
		Predicate<URI> filter = uri -> "vhd".equals(uri.fileExtension());
		FilteredWorkspaceSnapshot filtered = new FilteredWorkspaceSnapshot(now, filter);

		Changes changes = filtered.changesSince(new FilteredWorkspaceSnapshot(earlier, filter));

		// Of the changed a.vhd and notes.txt, only a.vhd passes the extension filter; notes.txt
		// joins the deleted b.vhd.
		assertEquals(Set.of(vhdl), changes.changed());
		assertEquals(Set.of(removed, text), changes.deleted());
		// Comparing against a snapshot that is not a FilteredWorkspaceSnapshot is rejected with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> filtered.changesSince(earlier));
	}
}
