/*
 * Splits a secondary unit's readable name into library, entity and architecture parts by position,
 * cutting on a separator that is decoded once at class load. Each getter splits again on its own
 * and picks one index, with its own fallback when there are too few parts.
 */
package com.evrolia.hdt.shared.utils;

public class QualifiedNameSplitterUtil {

    private final static String separator;

    // The separator is kept XOR-encoded with a repeating key.
    static {
        char[] chars = "".toCharArray();
        // Char i is XOR-ed with the key for i % 7.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
            case 0:
                key = 82;
                break;
            case 1:
                key = 231;
                break;
            case 2:
                key = 13;
                break;
            case 3:
                key = 69;
                break;
            case 4:
                key = 59;
                break;
            case 5:
                key = 254;
                break;
            default:
                key = 221;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        separator = new String(chars).intern();
    }

    public static String getLibraryNameFromUserReadableNameOfSecondaryUnit(
            String userReadableName) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // parts. An input made only of separators yields an empty array, and then the whole input
        // is returned.
        String[] splitString = userReadableName.split(separator);
        if (splitString.length > 0) {
            return splitString[0];
        } else {
            return userReadableName;
        }
    }

    public static String getEntityNameFromUserReadableNameOfSecondaryUnit(
            String userReadableName) {
        String[] splitString = userReadableName.split(separator);
        // With parts lib, ent and arch joined by the separator, this gives ent; a single part
        // returns the whole input unchanged.
        if (splitString.length > 1) {
            return splitString[1];
        } else {
            return userReadableName;
        }
    }

    public static String getArchitectureNameFromUserReadableNameOfSecondaryUnit(
            String userReadableName) {
        String[] splitString = userReadableName.split(separator);
        if (splitString.length > 2) {
            return splitString[2];
        } else {
            // With no third part this gives an empty string, not the input, unlike the two getters
            // above.
            return "";
        }
    }

}
