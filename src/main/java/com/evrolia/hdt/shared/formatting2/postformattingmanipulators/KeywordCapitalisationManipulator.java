/*
 * Rewrites the case of every keyword and enum literal leaf in the parsed document by adding
 * replacements to the collection passed in from the formatter. manipulate walks the root node's
 * leaf nodes in order and skips other grammar elements and leaves outside the request's regions.
 * For each remaining leaf it asks getNewKeywordText for upper- or lower-case text, and the
 * inherited addReplacement drops leaves whose case is already right. The UpperCaseKeywords setting
 * is fixed at construction, and IGNORE returns the collection untouched.
 */
package com.evrolia.hdt.shared.formatting2.postformattingmanipulators;

import com.evrolia.hdt.shared.formatting.IFormatterConfiguration.UpperCaseKeywords;
import com.evrolia.hdt.shared.formatting2.TextReplacementSortedCollection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.EnumLiteralDeclaration;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.formatting2.FormatterRequest;
import org.eclipse.xtext.formatting2.IFormattableDocument;
import org.eclipse.xtext.formatting2.regionaccess.internal.TextReplacement;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.resource.XtextResource;

/** Allows for the casing of keywords according to several options. */
public class KeywordCapitalisationManipulator implements PostFormattingManipulator {

	private final UpperCaseKeywords upperCaseKeywords;

	/**
	 * Exception messages for getNewKeywordText: index 0 for the IGNORE case and index 1 for a
	 * setting with no matching branch.
	 */
	private static final String[] messages = decodeStrings("", 16, 2);

	public KeywordCapitalisationManipulator(UpperCaseKeywords upperCaseKeywords) {
		this.upperCaseKeywords = upperCaseKeywords;
	}

	/**
	 * Decodes encoded string constants packed into one string; every string after
	 * the first is preceded by a character holding its length.
	 */
	private static String[] decodeStrings(String packed, int firstLength, int count) {
		// Each chunk is XOR-ed character by character with this cycling key combined with a fixed
		// constant. The first chunk's length comes from firstLength and each later chunk's length
		// is read from the character just before it. count sizes the result array, so the packed
		// string may hold no more chunks than that.
		char[] key = { 14, 29, 53, 61, 72, 37, 126 };
		String[] result = new String[count];
		int index = 0;
		int position = 0;
		int chunkLength = firstLength;
		while (true) {
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (51 ^ key[i % key.length]));
			}
			result[index++] = new String(chars).intern();
			position += chunkLength;
			if (position >= packed.length()) {
				break;
			}
			chunkLength = packed.charAt(position);
			position++;
		}
		return result;
	}

	/**
	 * @see PostFormattingManipulator#manipulate(IFormattableDocument, TextReplacementSortedCollection)
	 */
	@Override
	public TextReplacementSortedCollection manipulate(
			IFormattableDocument document,
			TextReplacementSortedCollection replacements) {

		FormatterRequest request = document.getRequest();

		// Checked before the leaf walk, so this method never passes IGNORE to getNewKeywordText.
		if (upperCaseKeywords == UpperCaseKeywords.IGNORE)
			return replacements;
		
		XtextResource resource = request.getTextRegionAccess().getResource();
		IParseResult parseResult = resource.getParseResult();
		INode rootNode = parseResult.getRootNode();

		for (ILeafNode leafNode : rootNode.getLeafNodes()) {
			EObject grammarElement = leafNode.getGrammarElement();
			if (!(grammarElement instanceof Keyword) && !(grammarElement instanceof EnumLiteralDeclaration)) {
				// Only process if grammar element is keyword or enum literal
				continue;
			}
			// Uses the leaf's own text region, so a keyword is rewritten only when it lies wholly
			// inside a requested region.
			if (!isInRequestedRange(request, leafNode.getTextRegion())) {
				// Only capitalise keywords of the requested range
				continue;
			}
			addReplacement(replacements, new TextReplacement(request.getTextRegionAccess(),
					leafNode.getOffset(),
					leafNode.getLength(),
					getNewKeywordText(leafNode.getText(), upperCaseKeywords)));
		}
		return replacements;
	}

	public static String getNewKeywordText(String leafNodeText, UpperCaseKeywords upperCaseKeywords) {
		switch (upperCaseKeywords) {
		case IGNORE:
			// IGNORE has no target case; manipulate returns early for it, so this branch is
			// reached only through a direct call to this public method.
			throw new IllegalStateException(messages[0]);
		case TRUE:
			return leafNodeText.toUpperCase();
		case FALSE:
			return leafNodeText.toLowerCase();
		default:
			throw new IllegalStateException(messages[1] + upperCaseKeywords);
		}
	}
}
