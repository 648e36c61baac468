/*
 * Wires the shared formatting pieces into a test formatter for Xtext's grammar language.
 * regionAccess parses grammar text into a text region access, and format(ITextRegionAccess) wraps
 * it in a request and runs the inherited formatting. The dispatching format(Object, ...) goes from
 * the resource to its grammar and then to each rule, starting every rule on a new line and laying
 * out parser-rule bodies. The factory overrides make hidden regions, white space, comments and the
 * replacer context use the shared space-indentable classes. postProcess then passes the inherited
 * result through the constructor's manipulators in their given order.
 */
package com.evrolia.hdt.shared.formatting2;

import com.evrolia.hdt.shared.formatting2.postformattingmanipulators.PostFormattingManipulator;
import com.evrolia.hdt.shared.formatting2.replacers.CustomMultilineCommentReplacer;
import com.evrolia.hdt.shared.formatting2.replacers.CustomSinglelineCommentReplacer;
import com.evrolia.hdt.shared.formatting2.replacers.CustomWhitespaceReplacer;
import com.evrolia.hdt.shared.formatting2.replacers.NoDefaultsHiddenRegionReplacer;
import com.google.inject.Injector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.AbstractRule;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.Grammar;
import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.XtextStandaloneSetup;
import org.eclipse.xtext.formatting2.AbstractFormatter2;
import org.eclipse.xtext.formatting2.FormatterRequest;
import org.eclipse.xtext.formatting2.IFormattableDocument;
import org.eclipse.xtext.formatting2.IHiddenRegionFormatter;
import org.eclipse.xtext.formatting2.IHiddenRegionFormatting;
import org.eclipse.xtext.formatting2.ITextReplacer;
import org.eclipse.xtext.formatting2.ITextReplacerContext;
import org.eclipse.xtext.formatting2.regionaccess.IComment;
import org.eclipse.xtext.formatting2.regionaccess.IHiddenRegion;
import org.eclipse.xtext.formatting2.regionaccess.ISemanticRegion;
import org.eclipse.xtext.formatting2.regionaccess.ITextRegionAccess;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.formatting2.regionaccess.ITextSegment;
import org.eclipse.xtext.formatting2.regionaccess.TextRegionAccessBuilder;
import org.eclipse.xtext.preferences.MapBasedPreferenceValues;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.resource.XtextResourceSet;

/**
 * Test support: a formatter for Xtext's own grammar language, joined to the shared replacers, hidden-region
 * formattings, replacer context and post-formatting manipulators the way a language module's formatter is.
 * Rules: a parser rule's body goes on its own lines, indented by one level and two spaces; "|" starts a line.
 */
public class GrammarFormatter extends AbstractFormatter2 {

	/**
	 * One injector serves every caller. Creating it also registers the grammar language with EMF,
	 * so regionAccess can create and load a test.xtext resource.
	 */
	public static final Injector injector = new XtextStandaloneSetup().createInjectorAndDoEMFRegistration();

	/** A grammar text with white space to mend, a multi-line comment and alternatives. */
	public static final String SAMPLE = "grammar a.B with org.eclipse.xtext.common.Terminals\ngenerate b 'http://b'\n"
			+ "X :   name=ID\n   /* one\n   * two\n        */ 'x' ;   Y:'y' // c\n\n\n|'z';";

	/**
	 * Fixed at construction: List.of rejects a null manipulator, and the list cannot be changed
	 * afterwards.
	 */
	private final List<PostFormattingManipulator> manipulators;

	/**
	 * With no arguments the list is empty, and postProcess only passes the inherited replacements
	 * through the sorted collection.
	 */
	public GrammarFormatter(PostFormattingManipulator... manipulators) {
		this.manipulators = List.of(manipulators);
	}

	/**
	 * Loads the text as a test.xtext resource and builds a region access over its node model;
	 * callers hand the result to format or use it to look up regions.
	 */
	public static ITextRegionAccess regionAccess(String grammarText) throws IOException {
		XtextResource resource = (XtextResource) injector.getInstance(XtextResourceSet.class)
				.createResource(URI.createURI("test.xtext"));
		resource.load(new ByteArrayInputStream(grammarText.getBytes(StandardCharsets.UTF_8)), null);
		// forNodeModel reads the parse tree of the loaded resource, so it has to come after load.
		return injector.getInstance(TextRegionAccessBuilder.class).forNodeModel(resource).create();
	}

	/** Formats the grammar text; returns the replacements. */
	public List<ITextReplacement> format(ITextRegionAccess access) {
		FormatterRequest request = new FormatterRequest();
		// The line separator is fixed to a single newline, so the expected output uses \n whatever
		// the platform.
		request.setPreferences(new MapBasedPreferenceValues(Map.of("line.separator", "\n")));
		request.setTextRegionAccess(access);
		// Any exception during formatting is rethrown as an AssertionError, which fails the
		// calling test.
		request.setExceptionHandler(e -> {
			throw new AssertionError(e);
		});
		return format(request);
	}

	@Override
	public void format(Object obj, IFormattableDocument document) {
		// For the whole resource, formatting continues with its first root object, the Grammar.
		if (obj instanceof XtextResource) {
			document.format(((XtextResource) obj).getContents().get(0));
		} else if (obj instanceof Grammar) {
			// Each rule is preceded by exactly one line break, which puts Y on its own line in
			// SAMPLE and drops the spaces before it.
			for (AbstractRule rule : ((Grammar) obj).getRules()) {
				document.prepend(rule, f -> f.setNewLines(1));
				document.format(rule);
			}
		} else if (obj instanceof ParserRule) {
			ParserRule rule = (ParserRule) obj;
			// The colon and semicolon frame the body, so "X :   name=ID ... ;" becomes "X:", a
			// newline, the indented body, then a newline before ";".
			ISemanticRegion colon = textRegionExtensions.regionFor(rule).keyword(":");
			ISemanticRegion semicolon = textRegionExtensions.regionFor(rule).keyword(";");
			document.prepend(colon, IHiddenRegionFormatter::noSpace);
			document.append(colon, IHiddenRegionFormatter::newLine);
			document.prepend(semicolon, IHiddenRegionFormatter::newLine);
			document.interior(colon, semicolon, IHiddenRegionFormatter::indent);
			// The cast relies on surround handing the lambda a formatter made by the
			// two-formatting factory below. spacesIndent(2) produces the two spaces after the tab
			// in "\t  name=ID".
			document.surround(rule.getAlternatives(),
					f -> ((SpaceIndentableDoubleHiddenRegionFormatter) f).spacesIndent(2));
			// Every "|" of the body starts a new line and is followed by exactly one space, as in
			// "| 'z'".
			for (ISemanticRegion bar : textRegionExtensions.regionFor(rule.getAlternatives()).keywords("|")) {
				document.prepend(bar, IHiddenRegionFormatter::newLine);
				document.append(bar, IHiddenRegionFormatter::oneSpace);
			}
			// All descendants are walked, so assignments nested in groups or alternatives also get
			// one space after them, like name=ID before the comment in SAMPLE.
			rule.eAllContents().forEachRemaining(e -> {
				if (e instanceof Assignment) {
					document.append(e, IHiddenRegionFormatter::oneSpace);
				}
			});
		}
	}

	@Override
	protected List<ITextReplacement> postProcess(IFormattableDocument document, List<ITextReplacement> changes) {
		TextReplacementSortedCollection current = new TextReplacementSortedCollection();
		current.addAll(super.postProcess(document, changes));
		for (PostFormattingManipulator manipulator : manipulators) {
			current = manipulator.manipulate(document, current);
		}
		// The final collection becomes an immutable list, which is also what
		// format(ITextRegionAccess) returns.
		return current.toImmutableList();
	}

	@Override
	public IHiddenRegionFormatting createHiddenRegionFormatting() {
		// Every formatting the document creates is a SpaceIndentableHiddenRegionFormatting; the
		// casts in the two factories below depend on this.
		return new SpaceIndentableHiddenRegionFormatting(this);
	}

	@Override
	public IHiddenRegionFormatter createHiddenRegionFormatter(IHiddenRegionFormatting formatting) {
		return new SpaceIndentableSingleHiddenRegionFormatter((SpaceIndentableHiddenRegionFormatting) formatting);
	}

	@Override
	public IHiddenRegionFormatter createHiddenRegionFormatter(IHiddenRegionFormatting f1, IHiddenRegionFormatting f2) {
		// Used when one formatter acts on two hidden regions at once, as with surround in format.
		return new SpaceIndentableDoubleHiddenRegionFormatter((SpaceIndentableHiddenRegionFormatting) f1,
				(SpaceIndentableHiddenRegionFormatting) f2);
	}

	/**
	 * Hidden regions, their white space and their comments each get a shared replacer, so the
	 * tests built on this formatter observe the shared code rather than Xtext's defaults.
	 */
	@Override
	public ITextReplacer createHiddenRegionReplacer(IHiddenRegion region, IHiddenRegionFormatting formatting) {
		return new NoDefaultsHiddenRegionReplacer(region, formatting);
	}

	@Override
	public ITextReplacer createWhitespaceReplacer(ITextSegment hiddens, IHiddenRegionFormatting formatting) {
		return new CustomWhitespaceReplacer(hiddens, formatting);
	}

	@Override
	public ITextReplacer createCommentReplacer(IComment comment) {
		// The comment's grammar element is cast to the rule that matched it. A rule name starting
		// with ML selects the multi-line replacer, given the '*' character; any other comment gets
		// the single-line replacer with "//".
		String rule = ((AbstractRule) comment.getGrammarElement()).getName();
		return rule.startsWith("ML") ? new CustomMultilineCommentReplacer(comment, '*')
				: new CustomSinglelineCommentReplacer(comment, "//");
	}

	@Override
	public ITextReplacerContext createTextReplacerContext(IFormattableDocument document) {
		// Formatting starts from the shared context type instead of Xtext's default one.
		return new NoUndefinedIdentityEditsTextReplacerContext(document);
	}
}
