/*
 * Formats GrammarFormatter.SAMPLE with a single CorrectIndentationManipulator applied after the
 * inherited post-processing and checks which replacements remain.
 */
package com.evrolia.hdt.shared.formatting2.postformattingmanipulators;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evrolia.hdt.shared.formatting2.GrammarFormatter;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.junit.jupiter.api.Test;

class CorrectIndentationManipulatorTest {

	@Test
	void keepsOnlyReplacementsThatStartALineOrSpanSeveralLines() throws IOException {
		// getText returns the original text of each replaced region, not its new text, so every
		// expected string is a slice of SAMPLE, listed in offset order.
		List<ITextReplacement> replacements = new GrammarFormatter(new CorrectIndentationManipulator())
				.format(GrammarFormatter.regionAccess(GrammarFormatter.SAMPLE));
		// kept: the break before the multi-line comment, its two continuation lines, the breaks after "// c\n"
		assertEquals(List.of("\n   ", "   ", "        ", "\n\n"),
				replacements.stream().map(ITextReplacement::getText).collect(Collectors.toList()));
	}
}
