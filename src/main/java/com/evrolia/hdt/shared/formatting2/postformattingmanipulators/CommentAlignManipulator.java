package com.evrolia.hdt.shared.formatting2.postformattingmanipulators;

import com.google.common.collect.Iterables;
import com.evrolia.hdt.shared.documentation.CommentHelper;
import com.evrolia.hdt.shared.formatting2.TextReplacementSortedCollection;
import com.evrolia.hdt.shared.formatting2.util.FormattingUtil;

import java.util.List;

import org.eclipse.xtext.formatting2.IFormattableDocument;
import org.eclipse.xtext.formatting2.regionaccess.IComment;
import org.eclipse.xtext.formatting2.regionaccess.IEObjectRegion;
import org.eclipse.xtext.formatting2.regionaccess.IHiddenRegion;
import org.eclipse.xtext.formatting2.regionaccess.IHiddenRegionPart;
import org.eclipse.xtext.formatting2.regionaccess.ISemanticRegion;
import org.eclipse.xtext.formatting2.regionaccess.ITextRegionAccess;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.formatting2.regionaccess.IWhitespace;
import org.eclipse.xtext.formatting2.regionaccess.internal.NodeComment;
import org.eclipse.xtext.formatting2.regionaccess.internal.NodeSemanticRegion;
import org.eclipse.xtext.formatting2.regionaccess.internal.TextReplacement;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.resource.XtextResource;

/** This class aligns comments to a fixed column. Only single-line comments following code are affected. */
public class CommentAlignManipulator implements PostFormattingManipulator {

	private int alignColumn;
	private boolean allowOverflow;
	private int tabWidth;
	private CommentHelper commentHelper;
	
	/**
	 * @param alignColumn Column to which comments needs to be aligned
	 * @param allowOverflow If {@code true} then comments will be aligned along {@code alignColumn}; if
	 * {@code false}, or if the code already reaches that column, a single space is put before the comment.
	 * @param tabWidth Size of a tab in the formatted document.
	 * @param commentHelper instance of the {@link CommentHelper}
	 */
	public CommentAlignManipulator(
			int alignColumn,
			boolean allowOverflow,
			int tabWidth,
			CommentHelper commentHelper) {
		super();
		this.alignColumn = alignColumn;
		this.allowOverflow = allowOverflow;
		this.tabWidth = tabWidth;
		this.commentHelper = commentHelper;
	}

	/**
	 * @see PostFormattingManipulator#manipulate(IFormattableDocument, TextReplacementSortedCollection)
	 */
	@Override
	public TextReplacementSortedCollection manipulate(IFormattableDocument document,
			TextReplacementSortedCollection replacements) {

		// Don't align if alignColumn <= 0
		if (alignColumn <= 0) {
			return replacements;
		}

		IEObjectRegion rootRegion = document.getRequest().getTextRegionAccess().regionForRootEObject();
		Iterable<IHiddenRegion> allComments = FormattingUtil.getAllComments(rootRegion);

		// Go over all the comments
		for (IHiddenRegion hiddenRegionWithComment : allComments) {
			ISemanticRegion previousSemanticRegion = hiddenRegionWithComment.getPreviousSemanticRegion();
			IComment comment = Iterables.getFirst(FormattingUtil.getComments(hiddenRegionWithComment), null);
			// Make sure that the hidden region is in the requested range and that
			// we have a single-line comment directly after some code.
			if (previousSemanticRegion != null && isInRequestedRange(document.getRequest(), hiddenRegionWithComment)
					&& FormattingUtil.isSingleLineComment(comment)) {
				alignComments(document, hiddenRegionWithComment, previousSemanticRegion, replacements);
			}
		}
		return replacements;
	}

	private void alignComments(
			IFormattableDocument document,
			IHiddenRegion hiddenRegionWithComment,
			ISemanticRegion previousSemanticRegion,
			TextReplacementSortedCollection replacements) {
		ITextRegionAccess textRegionAccess = document.getRequest().getTextRegionAccess();
		XtextResource resource = textRegionAccess.getResource();
		int commentColumn = -1;

		int previousSpaceLength = 0;
		for (IHiddenRegionPart hiddenRegionPart : hiddenRegionWithComment.getParts()) {
			if (hiddenRegionPart instanceof IWhitespace) {
				IWhitespace whitespace = (IWhitespace) hiddenRegionPart;
				if (whitespace.isMultiline()) {
					// If the whitespace is multiline then we don't align any more
					return;
				}
				previousSpaceLength = whitespace.getText().length();
			}
			if (hiddenRegionPart instanceof IComment) {
				IComment comment = (IComment) hiddenRegionPart;
				String replacementString = null;
				if (commentColumn == -1) {
					int leadingCharsInLine = FormattingUtil.lengthAsSpaces(
							FormattingUtil.computeLeadingCharsInLine(document, hiddenRegionWithComment, replacements.values()),
							tabWidth);
					String alignerString = getReplacementString(leadingCharsInLine);
					commentColumn = leadingCharsInLine + alignerString.length();
					// The first comment determines the column
					replacementString = alignerString;
				} else if (isTrailingComment(resource, hiddenRegionPart, previousSemanticRegion)) {
					// Align with the column of the first comment
					String lineUntilCompunit = FormattingUtil.spaces(commentColumn);
					replacementString = lineUntilCompunit;
				}
				if (replacementString != null) {
					int commentOffset = comment.getOffset() - previousSpaceLength;
					realignReplacement(replacements,
							new TextReplacement(
									document.getRequest().getTextRegionAccess(),
									commentOffset,
									previousSpaceLength,
									replacementString));
				}
				previousSpaceLength = 0;
			}
		}
	}

	private void realignReplacement(TextReplacementSortedCollection replacements, ITextReplacement replacement) {
		// Try to derive the indent level from the existing replacement
		int indentCount = 0;
		ITextReplacement toBeReplaced = replacements.remove(replacement.getOffset());
		if (toBeReplaced != null) {
			String toBeInserted = toBeReplaced.getReplacementText();
			for (int i = 0; i < toBeInserted.length(); i++) {
				if (toBeInserted.charAt(i) == '\t') {
					indentCount++;
				} else {
					break;
				}
			}
		}
		String indentString = FormattingUtil.tabs(indentCount);
		String additionalSpaces = FormattingUtil.spaces(replacement.getReplacementText().length() - indentCount * tabWidth);
		String realignedString = indentString + additionalSpaces;
		TextReplacement realignedReplacement = new TextReplacement(
				replacement.getTextRegionAccess(),
				replacement.getOffset(),
				replacement.getLength(),
				realignedString);
		addReplacement(replacements, realignedReplacement);
	}

	private boolean isTrailingComment(XtextResource resource, IHiddenRegionPart hiddenRegionPart,
			ISemanticRegion previousSemanticRegion) {
		if (hiddenRegionPart instanceof NodeComment && previousSemanticRegion instanceof NodeSemanticRegion) {
			INode semanticNode = ((NodeSemanticRegion) previousSemanticRegion).getNode();
			if (semanticNode != null) {
				INode commentNode = ((NodeComment) hiddenRegionPart).getNode();
				List<ILeafNode> trailingComments = commentHelper.findTrailingComments(resource, semanticNode);
				if (trailingComments.contains(commentNode)) {
					return true;
				}
			}
		}
		return false;
	}

	protected String getReplacementString(int leadingCharsInLine) {
		// Add enough spaces to reach the align column, or a single space
		// if that is not wanted or not possible
		int numberOfSpaces = allowOverflow && leadingCharsInLine < alignColumn && leadingCharsInLine >= 0 ?
				alignColumn - leadingCharsInLine : 1;
		return FormattingUtil.spaces(numberOfSpaces);
	}
}
