/*
 * Finds comment leaves in an Xtext node model around a given node and turns them into plain text
 * lines. Trailing comments are searched forward from the leaf after a node up to its end line.
 * Leading comments are found by walking the node's hidden leaves backwards and comparing
 * indentation. Consecutive single-line comments are merged into one block when they share the same
 * indentation width. Tab width comes from the formatter preferences, is cached per resource, and
 * tabs are expanded before any indentation is measured; comment leaves are recognised by identity
 * with the terminal rules from the injected rule provider.
 */
package com.evrolia.hdt.shared.documentation;

import com.google.common.base.CharMatcher;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.evrolia.hdt.shared.formatting2.util.FormattingUtil;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;
import com.evrolia.hdt.shared.utils.LeafNodeNavigator;
import com.evrolia.hdt.shared.utils.OperatingSystemUtils;
import com.evrolia.hdt.shared.utils.PreprocessorUtils;
import com.evrolia.hdt.shared.utils.EvroliaHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.formatting2.FormatterPreferences;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.preferences.IPreferenceValuesProvider;
import org.eclipse.xtext.preferences.IntegerKey;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.ITextRegionWithLineInformation;
import org.eclipse.xtext.util.RuntimeIOException;

public final class CommentHelper implements EvroliaHelper {

	/**
	 * Read only inside the lambda built by provider, once a resource with a URI is known.
	 */
	@Inject
	@FormatterPreferences
	private IPreferenceValuesProvider formatterPreferences;

	/**
	 * Supplies the single-line and multi-line comment terminal rules, which are compared by
	 * identity, and resolves declarations for getDeclaration.
	 */
	@Inject
	private ICommentRuleProvider commentRuleProvider;

	// Per-position masks of the string table cipher; must be set up before the table is decoded.
	private static final int[] KEY_MASKS = { 106, 43, 32, 21, 120, 112, 93 };

	/**
	 * Filled during class initialisation, so KEY_MASKS has to be declared above it and every
	 * constant that indexes into it has to be declared below it.
	 */
	private static final String[] STRINGS = decryptStrings();

	/**
	 * Preference key for the tab width, with 4 as its default value.
	 */
	private static final IntegerKey tabWidthKey = new IntegerKey(STRINGS[5], 4);

    private static final String hintText = STRINGS[6];

    private static final boolean debugEnabled = false;
	private static final Logger logger = Logger.getLogger(CommentHelper.class);

    /**
     * Applied to the common prefix of comment lines; its first match is replaced by STRINGS[0].
     */
    private static final Pattern commentPrefixPattern =
      java.util.regex.Pattern.compile(STRINGS[1]);

    /**
     * Used with matches(), so the whole line must match the pattern.
     */
    private static final Pattern lineSeparatorPattern =
      java.util.regex.Pattern.compile(STRINGS[7]);

	/**
	 * Trailing comments win, and leading comments are only searched when there are none.
	 */
	public List<ILeafNode> findComments(XtextResource resource, ICompositeNode node) {
		List<ILeafNode> trailingComments = findTrailingComments(resource, node);
		if (!trailingComments.isEmpty())
			return trailingComments;
		List<ILeafNode> leadingComments = findLeadingComments(resource, node);
		if (!leadingComments.isEmpty())
			return leadingComments;
		return Collections.emptyList();
	}

	/**
	 * Walks the hidden leaves at the start of the node from the one nearest the node's token
	 * backwards. It first sums the indentation, then accepts single-line comments whose width and
	 * column equal it, and returns them in source order.
	 */
	public List<ILeafNode> findLeadingComments(XtextResource resource, ICompositeNode node) {
		if (node == null)
			return Collections.emptyList();
		consumeNode(node);
		ILeafNode firstLeaf = LeafNodeNavigator.firstLeaf(node);
		if (firstLeaf == null)
			return Collections.emptyList();
		List<ILeafNode> leaves = collectFollowingLeaves(firstLeaf);
		if (leaves.isEmpty())
			return Collections.emptyList();
		// A reversed view, so the iterator goes from the last hidden leaf toward the first.
		leaves = Lists.reverse(leaves);
		consumeNodes(leaves);
		List<ILeafNode> result = new ArrayList<>();
		ListIterator<ILeafNode> iterator = leaves.listIterator();
		int actualIndentation = 0;
		int commentIdentation = 0;
        int tabWidth = getTabWidth(resource);
		while (iterator.hasNext()) {
			ILeafNode current = iterator.next();
			// Whitespace directly before the token gives the indentation that the comments must
			// match.
			if (isWhitespace(current)) {
				String whitespaceString = expandTabs(current.getText(), tabWidth);
				actualIndentation += whitespaceString.length();
				commentIdentation = HdtNodeModelUtils.getLineAndColumn(current, current.getOffset()).getColumn();
				ITextRegionWithLineInformation regionWithLineInformation = current.getTextRegionWithLineInformation();
				// A line break here ends the search, except for one block comment that sits in the
				// node's own column.
				if (regionWithLineInformation.getLineNumber() != regionWithLineInformation.getEndLineNumber()) {
					// a block comment after the line break is taken when it starts in the node's column
					if (iterator.hasNext()) {
						ILeafNode previousLeaf = iterator.next();
						if (isMultiLineComment(previousLeaf)) {
							int commentColumn = HdtNodeModelUtils.getLineAndColumn(previousLeaf, previousLeaf.getOffset())
									.getColumn();
							int nodeColumn = HdtNodeModelUtils.getLineAndColumn(node, node.getOffset()).getColumn();
							if (commentColumn == nodeColumn)
								return ImmutableList.of(previousLeaf);
						}
					}
					// Nothing has been added to result yet, so this returns an empty list.
					return Lists.reverse(result);
				}
				consumeNode(current);
			} else {
				// Steps back so that the second loop reads this leaf again.
				iterator.previous();
				break;
			}
		}
		int originalIndentation = 0;
		while (iterator.hasNext()) {
			ILeafNode leaf = iterator.next();
			consumeNode(leaf);
			ITextRegionWithLineInformation regionWithLineInformation = leaf.getTextRegionWithLineInformation();
			// A single-line comment's text ends with its line break, so its region ends exactly
			// one line below where it starts.
			if (isSingleLineComment(leaf) && (regionWithLineInformation.getEndLineNumber() - regionWithLineInformation.getLineNumber()) == 1) {
				// okay this comment is very good (by now...)
				int commentIndentation = 0;
				// Measures the whitespace that precedes this comment.
				while (iterator.hasNext()) {
					ILeafNode subLeaf = iterator.next();
					if (isWhitespace(subLeaf)) {
						consumeNode(subLeaf);
						String commentString = expandTabs(subLeaf.getText(), tabWidth);
						originalIndentation = HdtNodeModelUtils.getLineAndColumn(subLeaf, subLeaf.getOffset()).getColumn();
						ITextRegionWithLineInformation commentRegion = subLeaf.getTextRegionWithLineInformation();
						if ((commentRegion.getEndLineNumber() - commentRegion.getLineNumber()) == 0) {
							commentIndentation += commentString.length();
						} else {
							// Only the text after the last newline counts; for "\n    " start is
							// 0, and substring(0, 4) has length 4, which is the four spaces.
							int start = commentString.lastIndexOf("\n");
							commentIndentation += commentString.substring(start, commentString
									.length()
									- 1).length();
							// A line break before the comment ends the block either way, and the
							// comment is kept only if its width matches.
							if (actualIndentation == commentIndentation) {
								// comment has same indentaion as preceeding blank
								// text, we can go on
								result.add(leaf);
							}
							return Lists.reverse(result);
						}
					} else {
						iterator.previous();
						break;
					}
				}
				// There is no line break before the comment, so both width and column must match
				// before the scan goes on to earlier leaves.
				if (actualIndentation == commentIndentation && commentIdentation == originalIndentation) {
					// comment has same indentation as preceeding blank text, we can
					// go on
					result.add(leaf);
					continue;
				}
			}
			// Any other leaf, including a comment spanning more lines, stops the scan.
			return Lists.reverse(result);
		}
		return Lists.reverse(result);
	}

	/**
     * Replaces each tab by the given number of spaces.
     */
    private String expandTabs(String string, int tabWidth) {
        // Tabs are not aligned to tab stops: with width 4, " \t" becomes five spaces.
        return string.replace("\t", FormattingUtil.spaces(tabWidth));
    }

    /**
     * Counts the number of spaces (used for indentation) in one tab.
     */
    public int getTabWidth(XtextResource resource) {
        // The provider falls back to 4 when it has no resource.
        if (resource == null)
            return provider(resource).get();
        try {
            // Computed once and then kept in the resource's cache under STRINGS[4] until that
            // cache is cleared.
            return (int) resource.getCache().get(STRINGS[4], resource, provider(resource));
        }
        catch (RuntimeIOException exception) {
            // fall back to the default tab width
            return provider(null).get();
        }
    }

    /**
     * A resource without a URI, or a preference that does not parse as an integer, yields 4. The
     * Throwable only records the stack in the warning.
     */
    private Provider<Integer> provider(final XtextResource resource) {
        return () -> {
        	if (resource != null && resource.getURI() != null) {
        		String tabSetting = formatterPreferences.getPreferenceValues(resource).getPreference(tabWidthKey);
        		try {
        			return Integer.parseInt(tabSetting);
        		} catch (NumberFormatException nfe) {
        			logger.warn(STRINGS[3] + tabSetting + "",
                            new Throwable());
        		}
        	}
        	return 4;
        };
    }

	/**
	 * Has no effect, so the calls in findLeadingComments do not change any result.
	 */
	private void consumeNode(INode node) {
		// intentionally empty
	}

	private void consumeNodes(Iterable<ILeafNode> nodes) {
		// intentionally empty
	}

	/**
	 * Takes the run of hidden leaves starting at firstLeaf and stops at the first visible leaf or
	 * at the end; the list is empty if firstLeaf is visible.
	 */
	private List<ILeafNode> collectFollowingLeaves(ILeafNode firstLeaf) {
		List<ILeafNode> result = new ArrayList<>();
		ILeafNode leaf = firstLeaf;
		while (leaf.isHidden()) {
			result.add(leaf);
			leaf = LeafNodeNavigator.next(leaf);
			if (leaf == null)
				break;
		}
		return result;
	}

	/**
	 * Find the trailing comments of the first node, unless they are the same as
	 * the trailing comments of the second node.
	 */
	public List<ILeafNode> findTrailingComment(XtextResource resource, ICompositeNode firstNode, ICompositeNode secondNode) {
		List<ILeafNode> firstComments = findTrailingComments(resource, firstNode);
		List<ILeafNode> secondComments = findTrailingComments(resource, secondNode);
		// Lists are equal when they hold equal leaves in the same order, for example when both
		// nodes reach the same following comment.
		if (firstComments.equals(secondComments))
			return Collections.emptyList();
		return firstComments;
	}

	/**
	 * Dispatches on the runtime type; null and other node kinds give an empty list.
	 */
	public List<ILeafNode> findTrailingComments(XtextResource resource, INode node) {
		if (node instanceof ILeafNode)
			return findTrailingComments(resource, (ILeafNode) node);
		if (node instanceof ICompositeNode)
			return findTrailingComments(resource, (ICompositeNode) node);
		return Collections.emptyList();
	}

	/**
	 * The search starts at the leaf itself, so a comment leaf yields its own block. A leaf without
	 * a parent yields nothing.
	 */
	public List<ILeafNode> findTrailingComments(XtextResource resource, ILeafNode leaf) {
		ICompositeNode parent = leaf.getParent();
		if (parent == null)
			return Collections.emptyList();

		int line = leaf.getEndLine();
		return findCommentsOnLine(resource, leaf, line);
	}

	/**
	 * The search starts after the composite's last leaf and is bounded by the composite's end
	 * line.
	 */
	public List<ILeafNode> findTrailingComments(XtextResource resource, ICompositeNode compositeNode) {
		if (compositeNode == null)
			return Collections.emptyList();
		int line = compositeNode.getEndLine();
		ILeafNode lastLeaf = LeafNodeNavigator.lastLeaf(compositeNode);
		ILeafNode next = LeafNodeNavigator.next(lastLeaf);
		return findCommentsOnLine(resource, next, line);
	}

	private List<ILeafNode> findCommentsOnLine(XtextResource resource, ILeafNode leaf, int requiredLine) {
		if (leaf == null)
			return Collections.emptyList();
		ILeafNode startNode = null;

		// take the first comment that starts no later than the required line
		while (true) {
			if (isComment(leaf)) {
				startNode = leaf;
				break;
			}
			leaf = LeafNodeNavigator.next(leaf);
			// The first leaf is always tested, even if it starts after requiredLine.
			if (leaf == null || leaf.getStartLine() > requiredLine)
				break;
		}

		if (startNode == null)
			return Collections.emptyList();

		return collectCommentBlock(resource, startNode);
	}

	/**
	 * Only a comment in the very first leaf of the node counts as a header.
	 */
	public List<ILeafNode> getHeaderComments(final XtextResource resource, ICompositeNode compositeNode) {
		ILeafNode firstLeaf = LeafNodeNavigator.firstLeaf(compositeNode);
		if (isComment(firstLeaf)) {
			return collectCommentBlock(resource, firstLeaf);
		}
		return Collections.emptyList();
	}

	/**
	 * A multi-line comment stands alone. A single-line comment is extended by the following hidden
	 * leaves as long as no blank line intervenes and each one has the same indentation width as
	 * the first.
	 */
	private List<ILeafNode> collectCommentBlock(XtextResource resource, ILeafNode leaf) {
		if (isSingleLineComment(leaf)) {
			List<ILeafNode> comment = new ArrayList<>();
			comment.add(leaf);
			int tabWidth = getTabWidth(resource);
			List<ILeafNode> trailingLeaves = collectHiddenAfter(leaf);
			int indent = indentWidth(leaf, tabWidth);
			for (ILeafNode trailing : trailingLeaves) {
				if (isWhitespace(trailing)) {
					ITextRegionWithLineInformation lineInformation = trailing.getTotalTextRegionWithLineInformation();
					// Whitespace within one line is just the indentation of the next comment;
					// whitespace holding a line break means a blank line and ends the block.
					if (lineInformation.getLineNumber() == lineInformation.getEndLineNumber()) {
						continue;
					}
					break;
				}
				
				int indentWidth = indentWidth(trailing, tabWidth);
				if (indentWidth != indent) {
					break;
				}
				
				comment.add(trailing);
			}
			return comment;
		} else {
			return ImmutableList.of(leaf);
		}
	}

	/**
	 * Climbs the parents until one contains more line breaks than the leaf, then measures the
	 * expanded text between the last line break before the leaf and the leaf. For parent text
	 * "x\n\t// c" and tabSize 4 this prefix is "\t", giving 4.
	 */
	private int indentWidth(ILeafNode leaf, int tabSize) {
		INode firstNode = leaf;
		int leadingNl = CharMatcher.is('\n').countIn(leaf.getText());
		for (;;) {
			if (firstNode.getParent() == null) {
				// At the root the leaf is on the first line, so the whole prefix is its
				// indentation.
				String prefix = firstNode.getText().substring(0, leaf.getOffset());
				String preIndentation = expandTabs(prefix, tabSize);
				return preIndentation.length();
			}
			firstNode = firstNode.getParent();
			String text = firstNode.getText();
			if (CharMatcher.is('\n').countIn(text) > leadingNl) {
				int commentStart = text.substring(0, leaf.getTotalOffset()
						- firstNode.getTotalOffset()).lastIndexOf('\n');
				if (commentStart > -1) {
					int adjust = 1;
					// A carriage return following the newline is skipped as well, so adjust
					// becomes 2.
					if (text.length() > commentStart + 1 && text.charAt(commentStart + 1) == '\r') {
						adjust=java.lang.Math.addExact(adjust, 1);
					}
					// If the computed line start lies after the leaf, the next parent up is tried.
					if (firstNode.getTotalOffset()
							+ commentStart + adjust <= leaf.getTotalOffset()) {
						String prefix = text.substring(commentStart + adjust,
								leaf.getTotalOffset() - firstNode.getTotalOffset());
						String preIndentation = expandTabs(prefix, tabSize);
						return preIndentation.length();
					}
				}
			}
		}
	}

	/**
	 * A multi-line comment ends the run and is not included.
	 */
	private List<ILeafNode> collectHiddenAfter(ILeafNode startNode) {
		List<ILeafNode> result = new ArrayList<>();
		ILeafNode leaf = LeafNodeNavigator.next(startNode);
		while (leaf != null && leaf.isHidden()) {
			if (isMultiLineComment(leaf)) {
				break;
			}
			result.add(leaf);
			leaf = LeafNodeNavigator.next(leaf);
		}
		return result;
	}

	/**
	 * The bounds are exclusive at the start: for a comment spanning offsets 10 to 15, only 11 to
	 * 14 return true.
	 */
	public boolean isInComment(INode node, int offset) {
		if (!(node instanceof ILeafNode))
			return false;
		if (!isComment((ILeafNode) node))
			return false;
		if (node.getOffset() >= offset)
			return false;
		if (offset >= node.getEndOffset())
			return false;
		return true;
	}

	/**
	 * Requires a hidden leaf whose grammar element is one of the two comment rules; null returns
	 * false.
	 */
	public boolean isComment(ILeafNode node) {
		if (node == null || !node.isHidden())
			return false;
		if (!(node.getGrammarElement() instanceof org.eclipse.xtext.TerminalRule))
			return false;
		org.eclipse.xtext.TerminalRule rule = (org.eclipse.xtext.TerminalRule) node.getGrammarElement();
		if (rule == commentRuleProvider.getSL_COMMENTRule())
			return true;
		if (rule == commentRuleProvider.getML_COMMENTRule())
			return true;
		return false;
	}

	public boolean isSingleLineComment(ILeafNode node) {
		if (!node.isHidden() || !(node.getGrammarElement() instanceof org.eclipse.xtext.TerminalRule))
			return false;
		org.eclipse.xtext.TerminalRule rule = (org.eclipse.xtext.TerminalRule) node
				.getGrammarElement();
		if (rule == commentRuleProvider.getSL_COMMENTRule())
			return true;
		return false;
	}
	
	/**
	 * An empty text also counts, because trim leaves nothing.
	 */
	public boolean isWhitespace(INode node) {
		return node.getText().trim().length() == 0;
	}

	public boolean isMultiLineComment(ILeafNode node) {
		if (!node.isHidden() || !(node.getGrammarElement() instanceof org.eclipse.xtext.TerminalRule))
			return false;
		org.eclipse.xtext.TerminalRule rule = (org.eclipse.xtext.TerminalRule) node
				.getGrammarElement();
		if (rule == commentRuleProvider.getML_COMMENTRule())
			return true;
		return false;
	}

	public EObject getDeclaration(EObject eObject) {
		return commentRuleProvider.getDeclaration(eObject);
	}

	// Derives the comment prefix from the common prefix of the given lines.
	public String getCommentPrefix(String... strings) {
		String commonPrefix = getCommonPrefix(strings);
		// Replaces the first match of the prefix pattern in the common prefix with STRINGS[0].
		return commentPrefixPattern.matcher(commonPrefix).replaceFirst(STRINGS[0]);
	}

	public String getCommonPrefix(String... strings) {
		// Line breaks are removed before comparing. With "// a" and "// b" the result is "// ",
		// and with no strings it is "".
		String result = Arrays.stream(strings).map(s -> s.replace("\r", "").replace("\n", ""))
				.reduce(Strings::commonPrefix).orElse("");
		return result;
	}

	public Iterable<String> getCommentLines(List<ILeafNode> comments) {
		if (comments == null || comments.isEmpty())
			return Collections.emptyList();

		List<String> rawLines = comments.stream().map(INode::getText).collect(Collectors.toList());

		// The first comment alone decides whether all of them are treated as single-line or
		// multi-line.
		boolean singleLine = isSingleLineComment(Iterables.getFirst(comments, null));
		if (singleLine) {

			String commentPrefix = getCommentPrefix(rawLines.stream().toArray(String[]::new));
			// The prefix is removed by its length, and lines that are only a separator or a
			// preprocessor hint become the platform line separator.
			return rawLines.stream()
					.map(s -> s.substring(commentPrefix.length()))
					.map(this::normalizeNewline)
					.map(this::normalizePreprocessor)
					.collect(Collectors.toList());
		}

		// Each multi-line comment loses a fixed number of leading and trailing characters, given
		// by the lengths of STRINGS[8] and STRINGS[2].
		return rawLines.stream().map(s -> s.substring(STRINGS[8].length(), s.length() - STRINGS[2].length()))
				.collect(Collectors.toList());
	}

	public String getTextFromComment(INode node) {
		if (!(node instanceof ILeafNode))
			return "";
		// Lines are joined with no separator; any node that is not a leaf gives "".
		return Joiner.on("")
				.join(getCommentLines(ImmutableList.of((ILeafNode) node)));
	}

	private String normalizeNewline(String s) {
		if(lineSeparatorPattern.matcher(s).matches()) {			
			return OperatingSystemUtils.lineSeparator();
		}
		return s;
	}
	
	private String normalizePreprocessor(String s) {
		if(PreprocessorUtils.isPreprocessorHint(s)) {			
			return OperatingSystemUtils.lineSeparator();
		}
		return s;
	}

	/**
	 * Shared by all instances; decryptStrings resets it to 0 during class initialisation.
	 */
	private static int state=0;

    public static void setState(int s) {
        state = s;
    }

    public static int getState() {
        return state;
    }

    public static int getFlag() {
        // Yields 27 while state is 0, and 0 otherwise.
        return ((getState() == 0) ? 27 : 0);
    }

    // Decodes the string table from its two encoded blocks.
    private static String[] decryptStrings() {
        setState(0);
        // Nine slots. The second block starts writing at the count returned by the first.
        String[] strings = new String[9];
        int count = decryptChunks("", 2, 109, strings, 0);
        decryptChunks("", 18, 120, strings, count);
        return strings;
    }

    // Each block holds chunks, every chunk after the first preceded by its length.
    private static int decryptChunks(String data, int firstLength, int key, String[] strings, int count) {
        // The first chunk's length comes from the argument, and every later length is read from a
        // single char.
        int length = firstLength;
        int index = 0;
        while (true) {
            strings[count++] = decryptChunk(data.substring(index, index + length), key);
            index += length;
            // Returns the next free slot once the data is used up.
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
            index++;
        }
    }

    private static String decryptChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The mask index cycles every seven characters, so i = 8 uses KEY_MASKS[1], combined
            // with the block key.
            chars[i] = (char) (chars[i] ^ (key ^ KEY_MASKS[i % 7]));
        }
        return new String(chars).intern();
    }
}
