/*
 * Describes a preference entry that sets the severity of one validation at one path, optionally
 * for synthesis only through the rtl flag. create hands back a SeverityEntryImpl, and key() builds
 * the property key from the id, an optional RTL marker, the type text, a separator and the path,
 * while value() is the severity's toString. The package-level helpers expose the same three
 * decoded texts so keys can be split elsewhere in the package the same way they are built here.
 */
package com.evrolia.hdt.shared.validation.preferences;

import org.eclipse.xtext.diagnostics.Severity;

public abstract class SeverityEntry implements ValidationInfoPreferenceEntry {

    /**
     * Static and shared by all users; the static block sets it to a one-element array and setCache
     * replaces it.
     */
    private static int[] cache;
    @Override
    public String validationType() { return strings[0]; }
    public static SeverityEntry create(String id, String path, boolean rtl, Severity value) {
        // The implementation takes path before id, the reverse of this method's parameter order.
        return new SeverityEntryImpl(path, id, rtl, value);
    }

    @Override
    public abstract String path();
    @Override
    public abstract String validationId();
    public abstract boolean rtl();
    public abstract Severity severity();

    @Override
    public String key() {
        // E.g. with id "12", rtl false and path "p" the key is "12", the type text, the separator,
        // then "p"; an RTL entry adds the marker right after the id.
        return validationId() + ((rtl())?strings[2]:"") + validationType() + strings[1] + path();
    }

    @Override
    public String value() {
        return severity().toString();
    }

    private static final String[] strings;

    /** The type text of a severity key, after the validation id and the RTL marker. */
    static String severityType() { return strings[0]; }
    /** The text between the head (validation id, markers, type) and the path of a validation key. */
    static String separator() { return strings[1]; }
    /** The text after the validation id of a key that sets the severity for synthesis (RTL). */
    static String rtlMarker() { return strings[2]; }

    public static void setCache(int[] cache) {
        SeverityEntry.cache = cache;
    }

    public static int[] getCache() {
        return cache;
    }

    // Decodes the encoded string constants.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Set before decoding, so getCache returns a non-null array once the class is initialised.
        setCache(new int[1]);
        // Single-block loop with key 100 and a first piece length of 8; the piece length comes
        // from the char after each piece, as in the other decoders.
        int pieceLength = 8;
        int position = -1;
        int key = 100;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += pieceLength) < length) {
                pieceLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

}
