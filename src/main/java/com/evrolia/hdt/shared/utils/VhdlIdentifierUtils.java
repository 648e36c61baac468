package com.evrolia.hdt.shared.utils;

import com.google.common.base.Ascii;
import com.evrolia.hdt.shared.annotations.NonNull;
import com.evrolia.hdt.shared.annotations.NonNullByDefault;
import com.evrolia.hdt.shared.keywords.VhdlKeywords;

import java.util.regex.Pattern;

import org.jspecify.nullness.Nullable;

@NonNullByDefault
public final class VhdlIdentifierUtils implements EvroliaUtils {

	/**
	 * Return either a normalized basic identifier
	 * or the extended identifier as much as possible unchanged.
	 */
	public static @NonNull String normalizeIdentifier(@Nullable String identifier) {
		if (identifier == null) {
			return "";
		}
		if ("".equals(identifier)) {
			return identifier;
		}
		char firstCharacter = identifier.charAt(0);
		if (firstCharacter == '\\' || firstCharacter == '\'') {
			return identifier;
		}
		// basic identifiers are case insensitive
		return Ascii.toLowerCase(identifier);
	}

	/**
	 * Same as {@link #normalizeIdentifier(String)}
	 */
	public static @NonNull String normalized(@Nullable String identifier) {
		return normalizeIdentifier(identifier);
	}

	/**
	 * Same as equalVhdlIdentifiers
	 */
	public static boolean equalIdentifiers(String name1, String name2) {
		return equalVhdlIdentifiers(name1, name2);
	}

	public static boolean equalVhdlIdentifiers(String str1, String str2) {
		if (str1 == null || str2 == null) {
			return false;
		}
		if ((str1.length() > 0) && (str1.charAt(0) == '\\')) {
			if ((str2.length() > 0) && (str2.charAt(0) == '\\') && str1.equals(str2)) {
				return true;
			}
			return false;
		}
		return str1.equalsIgnoreCase(str2);
	}

	/**
	 * True if a string is a valid basic identifier or extended identifier
	 */
	public static boolean isValidIdentifier(@Nullable String id) {
		return isValidExtendedIdentifier(id) || isValidBasicIdentifier(id);
	}

	private static final String firstSpareText;
	private static final String secondSpareText;
	private static final String thirdSpareText;
	private static final String fourthSpareText;
	private static final Pattern basicIdentifierPattern;

	static {
		// the texts are kept encoded and decoded once on class initialization
		String[] texts = new String[5];
		int count = decodeTexts("", 'G', 27, texts, 0);
		decodeTexts("", '!', 106, texts, count);
		firstSpareText = texts[0];
		secondSpareText = texts[1];
		thirdSpareText = texts[2];
		fourthSpareText = texts[3];
		basicIdentifierPattern = Pattern.compile(texts[4]);
	}

	/**
	 * Decodes the length-prefixed chunks of an encoded text into consecutive entries of target,
	 * starting at the given index, and returns the index after the last decoded entry.
	 */
	private static int decodeTexts(String encoded, int firstLength, int key, String[] target, int start) {
		int index = start;
		int length = firstLength;
		int position = -1;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + length).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 18;
					break;
				case 5:
					mask = 15;
					break;
				default:
					mask = 30;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= encoded.length()) {
				return index;
			}
			length = encoded.charAt(position);
		}
	}

	/**
	 * True if a string matches the basic identifier pattern.
	 */
	public static boolean isValidBasicIdentifier(@Nullable String id) {
		if (id == null) {
			return false;
		}
		return basicIdentifierPattern.matcher(id).matches();
	}

	/**
	 * True if a string is longer than one character and starts and ends with a backslash
	 */
	public static boolean isValidExtendedIdentifier(@Nullable String id) {
		if (id == null) {
			return false;
		}
		if ((id.length() > 1) && (id.charAt(0) == '\\')) {
			if (id.charAt(id.length() - 1) == '\\') {
				return true;
			}
			return false;
		}
		return false;
	}

	public static boolean isKeyword(String id) {
		final String normalizedName = normalizeIdentifier(id);
		return VhdlKeywords.getKeywords().contains(normalizedName);
	}

	private VhdlIdentifierUtils() {
		// Nothing done
	}
}
