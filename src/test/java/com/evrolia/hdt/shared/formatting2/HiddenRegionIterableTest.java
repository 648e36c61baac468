/*
 * Checks HiddenRegionIterable, which walks the hidden regions from a start region to an end
 * region, here with its flag set to true. The first test collects the comments of every region the
 * root object spans and expects both boundary regions to contribute. The second ends the walk at a
 * region without comments and expects only the start region back.
 */
package com.evrolia.hdt.shared.formatting2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.xtext.formatting2.regionaccess.IComment;
import org.eclipse.xtext.formatting2.regionaccess.IEObjectRegion;
import org.eclipse.xtext.formatting2.regionaccess.IHiddenRegion;
import org.eclipse.xtext.formatting2.regionaccess.IHiddenRegionPart;
import org.eclipse.xtext.formatting2.regionaccess.ITextRegionAccess;
import org.junit.jupiter.api.Test;

class HiddenRegionIterableTest {

	@Test
	void iteratesTheHiddenRegionsWithCommentsFromStartToEnd() throws IOException {
		// The source has a comment before the root object, one after the generate line, and one
		// after the final semicolon, which falls in the hidden region after the root.
		IEObjectRegion root = GrammarFormatter.regionAccess("// a\ngrammar a.B with org.eclipse.xtext.common.Terminals\n"
				+ "generate b 'http://b' /* c */\nX : name=ID ; // d\n").regionForRootEObject();
		List<String> comments = new ArrayList<>();
		// The hidden regions before and after the root object bound the whole file, so the walk
		// runs from its first to its last hidden region.
		for (IHiddenRegion region : new HiddenRegionIterable(root.getPreviousHiddenRegion(),
				root.getNextHiddenRegion(), true)) {
			for (IHiddenRegionPart part : region.getParts()) {
				if (part instanceof IComment) {
					comments.add(part.getText());
				}
			}
		}
		// the start and the end region count too
		assertEquals(List.of("// a\n", "/* c */", "// d\n"), comments);
	}

	@Test
	void stopsAtAnEndRegionWithoutComments() throws IOException {
		ITextRegionAccess access = GrammarFormatter.regionAccess("// a\ngrammar a.B with org.eclipse.xtext.common.Terminals\n"
				+ "generate b 'http://b' /* c */\nX : name=ID ;\n");
		// the end is the hidden region after the keyword "grammar", which holds no comment
		IHiddenRegion end = access.regionForRootEObject().getRegionFor().keyword("grammar").getNextHiddenRegion();
		List<IHiddenRegion> regions = new ArrayList<>();
		new HiddenRegionIterable(access.regionForRootEObject().getPreviousHiddenRegion(), end, true)
				.forEach(regions::add);
		// Only the start region comes back; the end region after "grammar" is not yielded.
		assertEquals(List.of(access.regionForRootEObject().getPreviousHiddenRegion()), regions);
	}
}
