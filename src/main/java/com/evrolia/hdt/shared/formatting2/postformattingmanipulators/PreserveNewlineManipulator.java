/*
 * Rebuilds the formatter's replacements so that line breaks in the original text are not lost when
 * the formatter reduces them. Each replacement is wrapped as a LineCountedReplacement and split by
 * sameOrNoNewLines. In the matching group, replacements reporting sameNewlines are kept and the
 * rest become a single space. From the other group, only replacements with fewer lines than their
 * original text are kept, rebuilt from the original up to its last line break plus the formatter's
 * text after its last line break. Every other replacement is dropped, and nothing changes when the
 * manipulator is disabled.
 */
package com.evrolia.hdt.shared.formatting2.postformattingmanipulators;

import com.evrolia.hdt.shared.formatting2.TextReplacementSortedCollection;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import one.util.streamex.StreamEx;

import org.eclipse.xtext.formatting2.IFormattableDocument;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.formatting2.regionaccess.internal.TextReplacement;

/**
 * Decides how to handle newlines if the default formatter has not dealt with
 * them.
 */
public class PreserveNewlineManipulator implements PostFormattingManipulator {

	private final static String decodedText;

	private final static String[] strings;

	static {
		// Fills both constants before any instance exists; strings[1] is the marker that
		// locateNewlines searches for alongside NEWLINE.
		strings = decodeStrings("", 2, 2);
		decodedText = strings[0];
	}

	/**
	 * Decodes encoded string constants packed into one string; every string after
	 * the first is preceded by a character holding its length.
	 */
	private static String[] decodeStrings(String packed, int firstLength, int count) {
		char[] key = { 12, 96, 16, 93, 86, 3, 41 };
		String[] result = new String[count];
		int index = 0;
		int position = 0;
		int chunkLength = firstLength;
		while (true) {
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (86 ^ key[i % key.length]));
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
	 * Returns the width and the position of the last line break in the given text.
	 */
	private static int[] locateNewlines(String replacementText) {
		int separatorIndex = replacementText.lastIndexOf(strings[1]);
		int newlineIndex = replacementText.lastIndexOf(NEWLINE);
		// Returns {width, index}. The newline wins when it sits at index 0 or when the last
		// strings[1] match starts more than one character before it; otherwise the match is used
		// with width 2. With no newline at all, newlineIndex is -1, so the match branch is taken,
		// and a missing match yields index -1.
		if (newlineIndex == 0 || separatorIndex < newlineIndex - 1) {
			return new int[] { NEWLINE.length(), newlineIndex };
		}
		return new int[] { 2, separatorIndex };
	}

	private static final String NEWLINE = "\n";

	private final boolean enabled;

	// shared state flags, read by ReplacementMergerManipulator and replaced by LineCountedReplacementImpl
	private static int[] flags;

	public PreserveNewlineManipulator(boolean enabled) {
		this.enabled = enabled;
	}

	public static void setFlags(int[] flags) {
		PreserveNewlineManipulator.flags = flags;
	}

	public static int[] getFlags() {
		return flags;
	}

	/**
	 * @see PostFormattingManipulator#manipulate(IFormattableDocument,
	 *      TextReplacementSortedCollection)
	 */
	@Override
	public TextReplacementSortedCollection manipulate(IFormattableDocument document,
			TextReplacementSortedCollection replacements) {

		if (!enabled) {
			return replacements;
		}

		TextReplacementSortedCollection newReplacements = new TextReplacementSortedCollection();
		// Partitioning puts each wrapped replacement in exactly one of the two lists; getOrDefault
		// yields an empty list if a key is absent.
		Map<Boolean, List<LineCountedReplacement>> partitionMap = StreamEx.of(replacements.values())
				.map(LineCountedReplacement::wrap)
				.partitioningBy(LineCountedReplacement::sameOrNoNewLines);
		partitionMap.getOrDefault(true, Collections.emptyList())
				.forEach(lines -> {
					ITextReplacement replacement = lines.textReplacement();
					if (lines.sameNewlines()) {
						newReplacements.add(replacement);
					} else {
						// Keeps the same offset and length, so the covered text collapses to one
						// space.
						newReplacements.add(new TextReplacement(replacement.getTextRegionAccess(),
								replacement.getOffset(), replacement.getLength(), " "));
					}
				});
		partitionMap.getOrDefault(false, Collections.emptyList())
				.stream()
				.filter(
						replacement -> replacement.replacementLineCount() < replacement
								.textLineCount())
				.forEach(lines -> {
					ITextReplacement replacement = lines.textReplacement();
					String text = replacement.getText();
					String replacementText = replacement.getReplacementText();
					int[] textLine = locateNewlines(text);
					int textLineOffset = textLine[1];
					int textNewlineWidth = textLine[0];
					int textLineOffsetWithNewline = textLineOffset + textNewlineWidth;
					int[] replacementLine = locateNewlines(replacementText);
					int replacementNewlineWidth = replacementLine[0];
					int replacementlineOffset = replacementLine[1];
					int replacementLineOffsetWithNewline = replacementlineOffset + replacementNewlineWidth;
					// only when the replacement still contains a line break
					if (replacementlineOffset >= 0) {
						// Keeps the original up to and including its last break and appends what
						// follows the replacement's last break. For example, if text "\n\n\t"
						// resolves by the newline branch to index 1, firstPart is "\n\n". The
						// replacement "\n  " has its newline at 0, so secondPart is "  " and the
						// result is "\n\n  ".
						String firstPart = text.substring(0, textLineOffsetWithNewline);
						String secondPart = replacementText.substring(replacementLineOffsetWithNewline,
								replacementText.length());
						newReplacements.add(new TextReplacement(replacement.getTextRegionAccess(),
								replacement.getOffset(), replacement.getLength(),
								firstPart + secondPart));
					}
				});
		// Replacements not added above are absent from the returned collection, so this step also
		// discards them.
		return newReplacements;
	}
}
