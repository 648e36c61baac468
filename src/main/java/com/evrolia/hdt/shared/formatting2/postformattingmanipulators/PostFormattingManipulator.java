/*
 * Defines the contract for a step that takes the replacements computed by the Xtext formatter and
 * returns a possibly different collection. It also supplies two shared helpers: one adds a
 * replacement only when it alters text, and one tests whether a region falls inside the formatter
 * request.
 */
package com.evrolia.hdt.shared.formatting2.postformattingmanipulators;

import com.evrolia.hdt.shared.formatting2.TextReplacementSortedCollection;

import java.util.Collection;

import org.eclipse.xtext.formatting2.FormatterRequest;
import org.eclipse.xtext.formatting2.IFormattableDocument;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.util.ITextRegion;

/**
 * Interface for all classes that want to manipulate the formatting that has
 * been computed by the default Xtext formatter.
 */
public interface PostFormattingManipulator {

	TextReplacementSortedCollection manipulate(IFormattableDocument document,
			TextReplacementSortedCollection replacements);

	/**
	 * Adds the replacement to replacements if it changes anything.
	 */
	default void addReplacement(TextReplacementSortedCollection replacements, ITextReplacement replacement) {
		// A replacement whose new text equals the text it covers is dropped, for example a keyword
		// already in the wanted case.
		boolean replacementChangesAnything = !replacement.getText().equals(replacement.getReplacementText());
		if (replacementChangesAnything) {
			replacements.add(replacement);
		}
	}
	
	default boolean isInRequestedRange(FormatterRequest request, ITextRegion textRegion) {

		Collection<ITextRegion> requestRegions = request.getRegions();
		boolean regionIsFullyContainedInRequestedRegion =
				requestRegions.stream()
						.anyMatch(r -> textRegion.getOffset() >= r.getOffset()
										&& textRegion.getOffset() + textRegion.getLength() <= r.getOffset() + r
												.getLength());

		// An empty region list means the whole document was requested. Otherwise the region must
		// fit inside one requested region, end included: offset 10 with length 5 ends at 15 and
		// fits a request at 0 with length 15, but not one with length 14.
		if (requestRegions.isEmpty() || regionIsFullyContainedInRequestedRegion)
			return true;
		return false;
	}
}
