/*
 * Checks, compares and normalizes VHDL identifiers. A name wrapped in backslashes counts as
 * extended and is compared case-sensitively, while any other name is compared ignoring case. Basic
 * names are validated against a pattern that the static initializer compiles from the first
 * decoded string. Normalizing lowercases ordinary names and leaves names that start with a
 * backslash or a quote unchanged, so two normalized basic names match exactly when
 * equalIdentifiers would accept them.
 */
package com.evrolia.hdt.shared.utils;

import com.google.common.base.Ascii;
import com.evrolia.hdt.shared.annotations.NonNullByDefault;
import com.evrolia.hdt.shared.annotations.Nullable;

import java.util.regex.Pattern;

/**
 * Bundle of methods which operate on VHDL identifiers.
 */
@NonNullByDefault
public class IdentifierUtils {

    private static final String extraText1;
    private static final String extraText2;
    private static final String extraText3;

    private final static Pattern basicIdentifierPattern;

    // The strings are kept encoded: length-prefixed chunks in two packed
    // literals, each chunk XOR-ed with a repeating key.
    static {
        // Holds four decoded chunks, so the two literals together must yield at most four chunks
        // or the store below overflows the array.
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The char literal is used for its numeric value, as the length of the first chunk.
        int chunkLength = '\u00fa';
        // Starts at -1 because each pass increments first. After a chunk, index lands on the next
        // length char, and the increment skips it: with a first length of 3, the chunk is 0..3,
        // char 3 gives the next length L, and the next chunk is 4..4+L.
        int index = -1;
        boolean secondPacked = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength)
                    .toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key repeats with period 7, so char i is XOR-ed with the key for i % 7, and
                // decoding again with the same keys restores the input.
                switch (i % 7) {
                case 0:
                    key = 203;
                    break;
                case 1:
                    key = 184;
                    break;
                case 2:
                    key = 180;
                    break;
                case 3:
                    key = 207;
                    break;
                case 4:
                    key = 58;
                    break;
                case 5:
                    key = 42;
                    break;
                default:
                    key = 100;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
            } else if (!secondPacked) {
                secondPacked = true;
                packed = "";
                packedLength = packed.length();
                chunkLength = '8';
                index = -1;
            } else {
                break;
            }
        }
        extraText3 = strings[3];
        extraText1 = strings[1];
        extraText2 = strings[2];
        // Compiled once at class load, so a malformed pattern would fail class initialization
        // rather than a later call.
        basicIdentifierPattern = Pattern.compile(strings[0]);
    }

    public static boolean equalIdentifiers(String first, String second) {
        // Either argument null gives false, even when both are null.
        if (first == null || second == null) {
            return false;
        }
        // An extended first name needs an exact, case-sensitive match: "\Clk\" vs "\CLK\" is
        // false, while "Clk" vs "CLK" is true.
        if (first.length() > 0 && first.charAt(0) == '\\') {
            if (second.length() > 0 && second.charAt(0) == '\\') {
                return (first.equals(second));
            }
            return false;
        }
        return first.equalsIgnoreCase(second);
    }

    public static boolean isValidIdentifier(@Nullable String identifier) {
        // The extended form is tried first; passing either check is enough.
        if (isValidExtendedIdentifier(identifier)) {
            return true;
        } else if (isValidBasicIdentifier(identifier)) {
            return true;
        }
        return false;
    }

    public static boolean isValidBasicIdentifier(@Nullable String identifier) {
        if (identifier == null) {
            return false;
        }
        return basicIdentifierPattern.matcher(identifier).matches();
    }

    public static boolean isValidExtendedIdentifier(@Nullable String identifier) {
        if (identifier == null) {
            return false;
        }
        // Only the two backslashes and a length of at least two are checked, so "\\" passes and
        // the inner text is not inspected.
        return identifier.length() > 1 && identifier.charAt(0) == '\\'
                && identifier.charAt(identifier.length() - 1) == '\\';
    }

    public static String normalized(@Nullable String identifier) {
        return normalizeIdentifier(identifier);
    }

    /**
     * Normalizes the given identifier name.
     */
    public static String normalizeIdentifier(@Nullable String identifier) {
        if (identifier == null) {
            return "";
        }
        if (identifier.length() == 0) {
            return identifier;
        }
        // Both sides are evaluated, which is harmless here because the length is already known to
        // be nonzero.
        if (identifier.charAt(0) == '\\' | identifier.charAt(0) == '\'') {
            return identifier;
        }
        // Ascii.toLowerCase changes only A-Z, independent of locale, so "DataOut" becomes
        // "dataout" and non-ASCII letters stay as they are.
        return Ascii.toLowerCase(identifier);
    }

}
