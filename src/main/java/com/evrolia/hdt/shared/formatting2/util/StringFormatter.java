/*
 * Parses a string with a given parser rule and formats it with the injected Xtext formatter,
 * returning the rewritten text. getFormattedString drives the path: getParseResult parses with a
 * parser from its provider, createRequest wraps the parse result in a resource from its provider
 * and hands it to the request builder, and the formatter's replacements are rendered against the
 * request's text region access. Syntax errors are only logged, and an IllegalStateException from
 * any step is rethrown with a prefixed message.
 */
package com.evrolia.hdt.shared.formatting2.util;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.evrolia.hdt.annotations.Log;
import com.evrolia.hdt.shared.formatting2.FormatterRequestBuilder;
import com.evrolia.hdt.shared.parser.ParameterisedParserRule;

import java.io.StringReader;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.formatting2.FormatterRequest;
import org.eclipse.xtext.formatting2.IFormatter2;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.parser.IParser;
import org.eclipse.xtext.preferences.ITypedPreferenceValues;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.xbase.lib.Pure;

@Log
public class StringFormatter {

	/**
	 * Providers rather than single instances: getParseResult and createRequest ask them anew on
	 * each call.
	 */
	@Inject
	private Provider<IParser> parserProvider;

	@Inject
	private Provider<XtextResource> resourceProvider;

	/**
	 * Read only through the protected getter below, which a subclass may override to supply a
	 * different builder.
	 */
	@Inject
	@Accessors(AccessorType.PROTECTED_GETTER)
	private FormatterRequestBuilder formatterRequestBuilder;

	/**
	 * Likewise read only through getFormatter, so a subclass may swap the formatter.
	 */
	@Inject
	@Accessors(AccessorType.PROTECTED_GETTER)
	private IFormatter2 formatter;

	private static final String[] MESSAGES;

	static {
		// Decodes the XOR-encoded messages; every segment after the first is preceded by its length
		String encoded = "";
		String[] decoded = new String[2];
		int count = 0;
		int position = 0;
		int segmentLength = '\u0016';
		while (true) {
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				chars[index] = (char) (chars[index] ^ keyAt(index));
			}
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position >= encoded.length()) {
				break;
			}
			segmentLength = encoded.charAt(position);
			position++;
		}
		MESSAGES = decoded;
	}

	private static int keyAt(int index) {
		switch (index % 7) {
		case 0:
			return 26;
		case 1:
			return 117;
		case 2:
			return 177;
		case 3:
			return 204;
		case 4:
			return 73;
		case 5:
			return 195;
		default:
			return 201;
		}
	}

	protected StringFormatter() {
	}

	public <T extends EObject> IParseResult getParseResult(StringReader reader, ParameterisedParserRule<T> rule) {
		IParser parser = parserProvider.get();
		return parser.parse(rule, reader);
	}

	public FormatterRequest createRequest(IParseResult result, ITypedPreferenceValues values) {
		// the request builder takes a resource: put the parse result into one
		XtextResource resource = resourceProvider.get();
		// A parse may produce no root element; it is added only when present, while the parse
		// result is set on the resource either way.
		if (result.getRootASTElement() != null) {
			resource.getContents().add(result.getRootASTElement());
		}
		resource.setParseResult(result);
		return getFormatterRequestBuilder().createRequest(resource, values);
	}

	public <T extends EObject> String getFormattedString(String text, ParameterisedParserRule<T> rule) {
		// Convenience form: syntax errors are not logged, and the request builder receives null
		// preference values.
		return getFormattedString(text, rule, false, null);
	}

	@SuppressWarnings("null")
	public <T extends EObject> String getFormattedString(String text, ParameterisedParserRule<T> rule,
			boolean parseErrorIsFailure, ITypedPreferenceValues values) {
		try {
			IParseResult parseResult = getParseResult(new StringReader(text), rule);
			// With the flag set, the errors are logged together with the input text, and
			// formatting still goes ahead on the erroneous parse.
			if (parseErrorIsFailure && parseResult.hasSyntaxErrors()) {
				StringConcatenation builder = new StringConcatenation();
				// Beginning of template
				builder.newLine();
				builder.append(MESSAGES[0]);
				builder.newLine();
				builder.append(text);
				builder.newLineIfNotEmpty();
				for (INode node : parseResult.getSyntaxErrors()) {
					String syntaxErrorMessage = node.getSyntaxErrorMessage().getMessage();
					// Falls back to the node's own text when the error has no message, so every
					// syntax error adds a line to the report.
					if (syntaxErrorMessage == null) {
						builder.append(node.getText());
					} else {
						builder.append(syntaxErrorMessage);
					}
					builder.newLineIfNotEmpty();
				}
				// End of template
				builder.newLine();
				logger.error(builder);
			}
			FormatterRequest request = createRequest(parseResult, values);
			List<ITextReplacement> replacements = getFormatter().format(request);
			// The rewriter applies the formatter's replacements to the parsed text and renders the
			// whole result as one string.
			return request.getTextRegionAccess().getRewriter().renderToString(replacements);
		} catch (IllegalStateException illegalState) {
			// Only IllegalStateException is caught; its description is appended as text to a fixed
			// message rather than passed as the cause.
			throw new IllegalStateException(MESSAGES[1] + illegalState);
		}
	}

	@Pure
	protected FormatterRequestBuilder getFormatterRequestBuilder() {
		return this.formatterRequestBuilder;
	}

	@Pure
	protected IFormatter2 getFormatter() {
		return this.formatter;
	}

	/**
	 * Used for the syntax error report; as a static field it is initialized at class load, after
	 * the MESSAGES block, before any instance method runs.
	 */
	private static final Logger logger = Logger.getLogger(StringFormatter.class);
}
