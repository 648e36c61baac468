package com.evrolia.hdt.shared.utils;

import com.google.common.base.Strings;
import com.evrolia.hdt.shared.keywords.VerilogKeywords;

import org.jspecify.nullness.Nullable;

/**
 * This utility class contains methods for trivial actions on Verilog identifiers. Trivial actions include:
 * <ul>
 * <li>equality comparison of identifiers</li>
 * <li>checking for validity of an identifier</li>
 * <li>checking for escaping of an identifier</li>
 * <li>removing escaping of an identifier</li>
 * </ul>
 */
public final class VerilogIdentifierUtils implements EvroliaUtils {

	private VerilogIdentifierUtils() {
	}

	/**
	 * Compare two identifiers for equality, ignoring a leading escape character '\'.
	 */
	public static boolean equalIdentifiers(@Nullable String id1, @Nullable String id2) {
		return equalVerilogIdentifiers(id1, id2);
	}

	public static boolean equalVerilogIdentifiers(@Nullable String id1, @Nullable String id2) {
		if (Strings.isNullOrEmpty(id1) || Strings.isNullOrEmpty(id2)) {
			return false;
		}
		String raw1 = normalizeIdentifier(id1);
		String raw2 = normalizeIdentifier(id2);

		return raw1.contentEquals(raw2);
	}

	public static boolean isKeyword(String id) {
		String rawIdentifier = normalizeIdentifier(id);
		return VerilogKeywords.getKeywords().contains(rawIdentifier);
	}

	/**
	 * An identifier can be valid when written down in an escaped way or in a simple way. See
	 * {@link VerilogIdentifierUtils#isValidSimpleIdentifier(String)} and
	 * {@link VerilogIdentifierUtils#isValidEscapedIdentifier(String)}
	 *
	 * @param id
	 *            the identifier.
	 * @return <code>true</code> if the id is valid.<br>
	 *         <code>false</code> otherwise.
	 */
	public static boolean isValidIdentifier(@Nullable String id) {
		return isValidSimpleIdentifier(id) || isValidEscapedIdentifier(id);
	}

	/**
	 * A simple identifier must
	 * <ul>
	 * <li>start with a letter character or '_'</li>
	 * <li>contain only after the initial character a letter character, '_', a digit or '$'</li>
	 * </ul>
	 *
	 * @param id
	 *            the identifier.
	 * @return <code>true</code> if the id is valid.<br>
	 *         <code>false</code> otherwise.
	 */
	public static boolean isValidSimpleIdentifier(@Nullable String id) {
		if (Strings.isNullOrEmpty(id)) {
			return false;
		}
		for (int i = 0; i < id.length(); i++) {
			char ch = id.charAt(i);
			if (Character.isLetter(ch) || ch == '_') {
				continue;
			}
			if (i > 0 && (Character.isDigit(ch) || ch == '$')) {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * An escaped identifier
	 * <ul>
	 * <li>starts with '\'</li>
	 * <li>afterwards contains only printable non-whitespace ASCII characters ('!' to '~')</li>
	 * </ul>
	 *
	 * @param id
	 *            the identifier.
	 * @return <code>true</code> if the id is valid.<br>
	 *         <code>false</code> otherwise.
	 */
	public static boolean isValidEscapedIdentifier(@Nullable String id) {
		if (Strings.isNullOrEmpty(id)) {
			return false;
		}
		if (id.charAt(0) != '\\') {
			return false;
		}
		for (int i = 1; i < id.length(); i++) {
			char ch = id.charAt(i);
			if ('!' <= ch && ch <= '~') {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * Removes left '\' if present.
	 *
	 * @param id
	 *            An identifier that can be <i>escaped identifier</i> or a <i>simple identifier</i>
	 * @return The <i>simple identifier</i> of <i>escaped identifier</i>. Or when <tt>id</tt> is null or empty then
	 *         returns an empty {@link String}. Or when <tt>id</tt> is a <i>simple identifier</i> then return the
	 *         identifier itself.
	 */
	public static String normalizeIdentifier(@Nullable String id) {
		if (Strings.isNullOrEmpty(id)) {
			return "";
		} else if (id.charAt(0) == '\\') {
			return id.substring(1);
		}
		return id;
	}

}
