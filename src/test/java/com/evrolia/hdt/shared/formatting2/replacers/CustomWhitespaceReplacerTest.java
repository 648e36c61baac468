package com.evrolia.hdt.shared.formatting2.replacers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evrolia.hdt.shared.formatting2.GrammarFormatter;

import java.io.IOException;

import org.eclipse.xtext.formatting2.regionaccess.ITextRegionAccess;
import org.junit.jupiter.api.Test;

class CustomWhitespaceReplacerTest {

	@Test
	void formatsWithLevelAndSpaceIndentationAndComments() throws IOException {
		ITextRegionAccess access = GrammarFormatter.regionAccess(GrammarFormatter.SAMPLE);
		String formatted = access.getRewriter().renderToString(new GrammarFormatter().format(access));
		// a fresh line gets tabs for the level, then the spaces; the separating white space before the multi-line
		// comment takes the single space, its continuation lines get the level indentation and one space; the
		// line break before "|" goes before the single-line comment, whose trailing breaks are kept up to two
		assertEquals("grammar a.B with org.eclipse.xtext.common.Terminals\ngenerate b 'http://b'\n"
				+ "X:\n\t  name=ID /* one\n\t * two\n\t */ 'x'\n;\nY:\n\t  'y'\n\t  // c\n\n\t  | 'z'\n;", formatted);
	}
}
