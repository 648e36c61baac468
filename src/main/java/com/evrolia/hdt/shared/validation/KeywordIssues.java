package com.evrolia.hdt.shared.validation;

import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.Keyword;

/**
 * Utility class which allows to report an issue on the first occurrence of a certain keyword inside a parse tree
 */
final class KeywordIssues {
	private KeywordIssues() {
	}

	public static void addIssueOnKeyword(HdtValidationAcceptor acceptor, EObject object, Keyword keyword, boolean reportAtLeastOneIssue,
			HdtValidationInfo validationInfo, String... messageArguments) {
		var node = HdtNodeModelUtils.getNode(object);
		if (node == null) {
			return;
		}
		for (var leaf : node.getLeafNodes()) {
			if (leaf.getGrammarElement() == keyword) {
				acceptor.addIssue(object, leaf.getOffset(), leaf.getLength(), validationInfo, fixNulls(messageArguments));
				return;
			}
		}
		if (!reportAtLeastOneIssue) {
			return;
		}
		var feature = object.eClass().getEStructuralFeature(messages[0]);
		if (feature != null) {
			acceptor.addIssue(object, feature, validationInfo, fixNulls(messageArguments));
			return;
		}
		acceptor.addIssue(object, validationInfo, fixNulls(messageArguments));
	}

	public static String[] fixNulls(String[] args) {
		var modifiableArgs = args;
		for (var i = 0; i < modifiableArgs.length; i++) {
			if (modifiableArgs[i] == null) {
				modifiableArgs[i] = messages[1];
			}
		}
		return modifiableArgs;
	}

	private static final String[] messages;

	// Decodes the packed message strings
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		outer: while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int key = 88;
			boolean decodeNext = charCount <= 1;
			while (true) {
				if (decodeNext) {
					int xorKey = key;
					char[] target = chars;
					int targetIndex = index;
					while (true) {
						char ch = target[targetIndex];
						int mask;
						switch (index % 7) {
						case 0:
							mask = 41;
							break;
						case 1:
							mask = 11;
							break;
						case 2:
							mask = 47;
							break;
						case 3:
							mask = 37;
							break;
						case 4:
							mask = 34;
							break;
						case 5:
							mask = 103;
							break;
						default:
							mask = 125;
							break;
						}
						target[targetIndex] = (char) (ch ^ (xorKey ^ mask));
						index++;
						if (key != 0) {
							break;
						}
						xorKey = key;
						target = chars;
						targetIndex = key;
					}
					decodeNext = false;
					continue;
				}
				if (charCount <= index) {
					String value = new String(chars).intern();
					decoded[count++] = value;
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						break;
					}
					messages = decoded;
					break outer;
				}
				decodeNext = true;
			}
		}
	}

}
