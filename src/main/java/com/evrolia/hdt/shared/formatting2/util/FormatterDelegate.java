package com.evrolia.hdt.shared.formatting2.util;

import com.google.inject.Inject;
import com.evrolia.hdt.shared.formatting2.FormatterRequestBuilder;
import com.evrolia.hdt.shared.parser.ParameterisedParserRule;
import com.evrolia.hdt.shared.resource.HdlVersion;

import java.util.List;

import org.eclipse.xtext.formatting2.FormatterRequest;
import org.eclipse.xtext.formatting2.IFormatter2;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.preferences.ITypedPreferenceValues;

/**
 * Formats a text that is parsed with a given parser rule, for {@link HdlFormatter}.
 */
public class FormatterDelegate {

	private static final char NO_BREAK_SPACE = '\u00A0';

	@Inject
	private FormatterRequestBuilder requestBuilder;

	@Inject
	private IFormatter2 formatter;

	/**
	 * Formats {@code text}, parsed with {@code rule} in the given version (the builder's default when null).
	 *
	 * @param useUnicode whether the result may keep the NO-BREAK SPACE characters (U+00A0) that the text holds as
	 *            white space; if not, they are given as plain spaces
	 * @param preferences the formatter preferences, or null for the builder's defaults
	 * @throws IllegalStateException if the text can't be parsed into an element
	 */
	public String getFormattedString(String text, ParameterisedParserRule<?> rule, boolean useUnicode,
			ITypedPreferenceValues preferences, HdlVersion hdlVersion) throws IllegalStateException {
		FormatterRequest request = requestBuilder.createRequestFromString(text, rule, preferences, hdlVersion);
		List<ITextReplacement> replacements = formatter.format(request);
		String formatted = request.getTextRegionAccess().getRewriter().renderToString(replacements);
		return useUnicode ? formatted : formatted.replace(NO_BREAK_SPACE, ' ');
	}
}
