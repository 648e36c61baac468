/*
 * Converts Markdown text to HTML through one shared instance. Its flexmark parser and HTML
 * renderer are built together on first use from a single option set. renderToHtml parses the input
 * into a document tree and hands that tree to the renderer. Either getter builds both objects, so
 * callers may ask for them in any order. The options enable the tables extension and keep raw HTML
 * in the output rather than suppressing it.
 */
package com.evrolia.hdt.shared.documentation;

import com.vladsch.flexmark.ext.tables.TablesExtension;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.data.MutableDataSet;

import java.util.ArrayList;
import java.util.List;

public class EvroliaMarkDownParser {
	private static final EvroliaMarkDownParser instance = new EvroliaMarkDownParser();

	public static EvroliaMarkDownParser getInstance() {
		return instance;
	}

	private EvroliaMarkDownParser() {
	};

	private Parser markDownParser;
	private HtmlRenderer htmlRenderer;

	/**
	 * Builds the parser and the renderer on first access, then returns the same parser each time.
	 */
	public Parser getMarkDownParser() {
		if (markDownParser == null)
			initParsers();
		return markDownParser;
	}

	public HtmlRenderer getHtmlRenderer() {
		if (htmlRenderer == null)
			initParsers();
		return htmlRenderer;
	}

	public String renderToHtml(String markdown) {
		Document parsed = getMarkDownParser().parse(markdown);
		return getHtmlRenderer().render(parsed);
	}

	/**
	 * Parser and renderer are built from the same options, so the tables extension registered for
	 * parsing is also known to the renderer.
	 */
	private void initParsers() {
		MutableDataSet options = createDataSet();
		markDownParser = Parser.builder(options).build();
		htmlRenderer = HtmlRenderer.builder(options).build();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private MutableDataSet createDataSet() {
		MutableDataSet options = new MutableDataSet();

		List extensions = new ArrayList<>();

		extensions.add(TablesExtension.create());

		options.set(Parser.PARSE_INNER_HTML_COMMENTS, true);

		options.set(Parser.INDENTED_CODE_NO_TRAILING_BLANK_LINES, true);

		options.set(HtmlRenderer.SUPPRESS_HTML_BLOCKS, false);
		options.set(HtmlRenderer.SUPPRESS_INLINE_HTML, false);

		/*
		 * Extensions
		 */
		options.set(Parser.EXTENSIONS, extensions);

		// No stripping of spaces in cells
		options.set(TablesExtension.TRIM_CELL_WHITESPACE, false);

		options.set(TablesExtension.HEADER_SEPARATOR_COLUMN_MATCH, false);

		options.set(HtmlRenderer.INDENT_SIZE, 2);

		// Tables get exactly one header row and no column spans. A row shorter than the header
		// gains empty cells, and a longer row loses its extra cells.
		options.set(TablesExtension.COLUMN_SPANS, false).set(TablesExtension.MIN_HEADER_ROWS, 1).set(TablesExtension.MAX_HEADER_ROWS, 1).set(TablesExtension.APPEND_MISSING_COLUMNS, true)
				.set(TablesExtension.DISCARD_EXTRA_COLUMNS, true).set(TablesExtension.HEADER_SEPARATOR_COLUMN_MATCH, true);
		return options;
	}

}
