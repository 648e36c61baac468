/*
 * Names the workspace location path variable: prefix returns entry 0 of a string table that the
 * static initializer builds once, and INSTANCE is the shared resolver. All other behaviour is
 * inherited from UnsupportedPathVariableResolver.
 */
package com.evrolia.hdt.shared.project.variables;

/**
 * Resolver for the workspace location path variable.
 */
public class WorkspaceLocationVariableResolver extends UnsupportedPathVariableResolver {
    /**
     * Assigned last in the static initializer, after STRINGS is set, so prefix can use the table
     * as soon as the instance can be reached.
     */
    public static final WorkspaceLocationVariableResolver INSTANCE;
    private static final String TEXT;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 13;
        int position = -1;
        // Each pass reads one segment, XORs its characters and interns the result into the next
        // slot of decoded.
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                // The mask depends on the character's index modulo 7 and is combined with a fixed
                // value before the XOR.
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (64 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= encodedLength) {
                break;
            }
            // The char just past a segment holds the next segment's length, and the position++ at
            // the top of the loop then steps over that char.
            segmentLength = encoded.charAt(position);
        }
        STRINGS = decoded;
        TEXT = STRINGS[1];
        INSTANCE = new WorkspaceLocationVariableResolver();
    }

    @Override
    public String prefix() {
        return STRINGS[0];
    }
}
