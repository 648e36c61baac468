/*
 * Checks that TextReplacementSortedCollection sorts replacements by offset and joins those at the
 * same offset into one.
 */
package com.evrolia.hdt.shared.formatting2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.xtext.formatting2.regionaccess.ITextRegionAccess;
import org.eclipse.xtext.formatting2.regionaccess.internal.TextReplacement;
import org.junit.jupiter.api.Test;

class TextReplacementSortedCollectionTest {

	@Test
	void ordersByOffsetAndJoinsReplacementsAtTheSameOffset() throws IOException {
		// The region access only gives the replacements a document; offsets 1 and 13 both lie
		// inside its 21 characters.
		ITextRegionAccess access = GrammarFormatter.regionAccess("grammar a.B\nX : 'x' ;");
		TextReplacementSortedCollection replacements = new TextReplacementSortedCollection();
		replacements.add(new TextReplacement(access, 13, 0, "1"));
		replacements.add(new TextReplacement(access, 1, 2, "r"));
		replacements.add(new TextReplacement(access, 13, 1, "2"));
		// Although added after offset 13, the replacement at offset 1 comes out first. The empty
		// "1" and the one-character "2" at offset 13 merge, in insertion order, into one
		// replacement of length 1 with text "12".
		assertEquals(List.of("1+2:r", "13+1:12"), replacements.toImmutableList().stream()
				.map(r -> r.getOffset() + "+" + r.getLength() + ":" + r.getReplacementText()).collect(Collectors.toList()));
	}
}
