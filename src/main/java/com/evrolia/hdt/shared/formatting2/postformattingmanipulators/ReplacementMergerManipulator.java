/*
 * Merges the sorted replacements into one replacement per requested region. The regions are sorted
 * by offset, and a single forward cursor over the replacements gives each region every
 * not-yet-used replacement that starts at or before the region's end. That region's text is
 * rendered with those replacements applied and becomes one new replacement covering the whole
 * region. Replacements left over after the last region are not carried into the result.
 */
package com.evrolia.hdt.shared.formatting2.postformattingmanipulators;

import com.google.common.collect.ImmutableList;
import com.evrolia.hdt.shared.formatting2.TextReplacementSortedCollection;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.xtext.formatting2.FormatterRequest;
import org.eclipse.xtext.formatting2.IFormattableDocument;
import org.eclipse.xtext.formatting2.regionaccess.ITextRegionAccess;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.formatting2.regionaccess.internal.TextReplacement;
import org.eclipse.xtext.formatting2.regionaccess.internal.TextSegment;
import org.eclipse.xtext.util.ITextRegion;

/**
 * Combine all replacements to a single text replacement per formatted region.
 */
public class ReplacementMergerManipulator implements PostFormattingManipulator {
	@Override
	public TextReplacementSortedCollection manipulate(IFormattableDocument document,
			TextReplacementSortedCollection replacements) {

		int[] flags = PreserveNewlineManipulator.getFlags();
		FormatterRequest formatterRequest = document.getRequest();
		ImmutableList<ITextReplacement> replaces = replacements.toImmutableList();
		ITextRegionAccess access = formatterRequest.getTextRegionAccess();
		TextReplacementSortedCollection merged = new TextReplacementSortedCollection();
		// Sorting lets the one forward-moving cursor meet the regions in document order.
		List<ITextRegion> requestedRegion = formatterRequest.getRegions().stream()
				.sorted(Comparator.comparingInt(ITextRegion::getOffset)).collect(Collectors.toList());

		int i = 0;
		Iterator<ITextRegion> regionIterator = requestedRegion.iterator();
		// without flags the first region, if there is one, is taken without asking the iterator again
		boolean skipCheck = flags == null && regionIterator.hasNext();
		if (skipCheck) {
			ObjectHandles.setTag("");
		}
		while (skipCheck || regionIterator.hasNext()) {
			skipCheck = false;
			ITextRegion request = regionIterator.next();
			// Once every replacement is used, no later region can produce output.
			if (i >= replaces.size()) {
				break;
			}
			TextSegment segment = new TextSegment(access, request.getOffset(), request.getLength());
			ITextReplacement r;
			ImmutableList<ITextReplacement> sub = replaces.subList(i, replaces.size());
			ImmutableList<ITextReplacement> result;
			int requestEnds = request.getOffset() + request.getLength();
			// If the next unused replacement starts after this region ends, the region is skipped
			// and the cursor stays put for later regions.
			if(replaces.get(i).getOffset()  <= requestEnds) {
				// This finds the index of the first remaining replacement past the region's end,
				// or the list size if there is none. For example, offsets 5, 12 and 30 with a
				// region ending at 20 give next = 2, so the first two are taken.
				int next = sub.stream().filter(rp -> rp.getOffset() > requestEnds).mapToInt(replaces::indexOf)
							.findFirst().orElse(replaces.size());
				result = replaces.subList(i, next);
				i = next;
			}
			else {
				continue;
			}


			// This renders the region's original text with the selected replacements applied.
			String newText = access.getRewriter().renderToString(segment, result);
			r = new TextReplacement( access,request.getOffset(),
					request.getLength(),newText);
			merged.add(r);
		}
		return merged;
	}
}
