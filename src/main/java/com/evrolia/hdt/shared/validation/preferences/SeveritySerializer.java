/*
 * Converts between Severity values and their stored text for path preferences. Parsing upper-cases
 * the text and looks it up by enum name, so any casing is accepted, and unknown text is logged as
 * a warning and read as IGNORE instead of failing. Writing emits the enum name in upper case, and
 * a shared INSTANCE is provided since the class holds no state of its own.
 */
package com.evrolia.hdt.shared.validation.preferences;

import com.evrolia.hdt.shared.project.eclipse.PathPreferences;

import org.apache.log4j.Logger;
import org.eclipse.xtext.diagnostics.Severity;

public class SeveritySerializer implements PathPreferences.ValueSerializer<Severity> {
    @Override
    public Severity parseValue(String value) {
        try {
            // A null value throws NullPointerException from toUpperCase, which the catch below
            // does not cover.
            return Severity.valueOf(value.toUpperCase());
        } catch (IllegalArgumentException e) {
            logger.warn(strings[1] + value + strings[0]);
            return Severity.IGNORE;
        }
    }

    @Override
    public String serializeValue(Severity value) {
        return value.name().toUpperCase();
    }

    // Decodes the encoded string constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // A first piece length of 34, given as the char '"'.
        int pieceLength = '"';
        int position = -1;
        int key = 1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 14;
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

    /**
     * Declared after the static block, so strings is filled before INSTANCE is created.
     */
    public static final SeveritySerializer INSTANCE = new SeveritySerializer();

    private static final Logger logger = Logger.getLogger(SeveritySerializer.class);

    private static final String[] strings;
}
