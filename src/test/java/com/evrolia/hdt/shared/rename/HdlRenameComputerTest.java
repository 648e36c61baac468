/*
 * Checks that HdlRenameComputer.processReferences turns found regions into text edits that replace
 * each place with the new name. It gives one edit per distinct place and groups the edits in a map
 * keyed by document URI.
 */
package com.evrolia.hdt.shared.rename;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;

class HdlRenameComputerTest {

	/**
	 * A place found twice (as declaration and as reference, or through two objects of one file) is edited once; the
	 * edits are grouped per document.
	 */
	@Test
	void editsEachFoundPlaceOncePerDocument() {
		URI a = URI.createURI("memory:/a.vhd");
		URI b = URI.createURI("memory:/b.vhd");
		Set<DocumentRegion> references = new LinkedHashSet<>();
		// This region and the third differ only in the fragment of their URI (/0 and /1), the
		// object they were found through, so both name the same place in a.vhd.
		references.add(DocumentRegion.create(a.appendFragment("/0"), ZeroBasedTextRegionWithLineAndColumn.create(0, 7, 0, 10, 7, 3)));
		references.add(DocumentRegion.create(b, ZeroBasedTextRegionWithLineAndColumn.create(2, 1, 2, 4, 30, 3)));
		references.add(DocumentRegion.create(a.appendFragment("/1"), ZeroBasedTextRegionWithLineAndColumn.create(0, 7, 0, 10, 7, 3)));

		// The result is keyed by the URI without fragment, a and not a#/0, which is how both
		// regions fall under one document and merge into one edit.
		Map<URI, List<RuntimeTextEdit>> edits = new HdlRenameComputer().processReferences(references, "foo");

		assertEquals(1, edits.get(a).size());
		assertEquals("foo", edits.get(a).get(0).text());
		assertEquals(ZeroBasedTextRegionWithLineAndColumn.create(0, 7, 0, 10, 7, 3), edits.get(a).get(0).region());
		// The fifth argument of the region in b is the offset read back here.
		assertEquals(30, edits.get(b).get(0).region().offset());
		assertEquals(2, edits.size());
	}
}
