/*
 * Renders a small Markdown document with a heading, a paragraph and a pipe table through the
 * shared EvroliaMarkDownParser instance, then checks the resulting HTML fragments.
 */
package com.evrolia.hdt.shared.documentation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EvroliaMarkDownParserTest {

	@Test
	void rendersHeadingParagraphAndTable() {
		String html = EvroliaMarkDownParser.getInstance()
				.renderToHtml("# Ports\n\nThe ports of the entity.\n\n| Name | Mode |\n|------|------|\n| clk | in |\n");
		// Each assertion passes the whole HTML as its message, so a failure shows what was
		// actually rendered.
		assertTrue(html.contains("<h1>Ports</h1>"), html);
		assertTrue(html.contains("<p>The ports of the entity.</p>"), html);
		// cell white space is kept (TRIM_CELL_WHITESPACE is off)
		assertTrue(html.contains("<tr><th> Name </th><th> Mode </th></tr>"), html);
		assertTrue(html.contains("<tr><td> clk </td><td> in </td></tr>"), html);
	}
}
