/*
 * Represents the deletion of one design unit as a value object keyed by its qualified name. Two
 * commands that name the same unit compare equal and hash alike. A static initializer fills a
 * two-entry string table once at class load. The constructor uses entry 1 as its null-check
 * message, and toString uses entry 0 as a prefix.
 */
package com.evrolia.hdt.shared.resource;

import java.util.Objects;

import org.eclipse.xtext.naming.QualifiedName;

/**
 * Deletion command for a design unit, identified by its qualified name.
 */
@SuppressWarnings("rawtypes")
final class DesignUnitDeleteCommand extends DeleteCommand {
    /**
     * Never null after construction, because the constructor rejects null; equals relies on this
     * when it calls unitName.equals.
     */
    private final QualifiedName unitName;
    private static final String[] strings;
    static {
        // decodes the string table
        String[] result = new String[2];
        int index = 0;
        String encoded = "";
        int pos = "".length();
        char delim = 32;
        int readPos = -1;
        while(true) {
            readPos++;
            // Each chunk is the next delim characters; after a chunk, the character that follows
            // it gives the length of the next chunk.
            char[] chars = encoded.substring(readPos, readPos+delim).toCharArray();
            int charPos = 0;
            int charCount = chars.length;
            int mask = 23;
            
            do {
                char c = chars[charPos];
                int key;
                switch (charPos % 7) {
                    case 0:
                        key = 0x47;
                        break;
                    case 1:
                        key = 0x29;
                        break;
                    case 2:
                        key = 0x5b;
                        break;
                    case 3:
                        key = 0x75;
                        break;
                    case 4:
                        key = 0x44;
                        break;
                    case 5:
                        key = 0x58;
                        break;
                    default:
                        key = 0x67;
                        break;
                }
                
                // Each character is XORed with the mask combined with a key picked by position
                // modulo 7, so the key pattern repeats every seven characters.
                chars[charPos++] = (char)(c ^ (mask ^ key));
            } while (charPos < charCount);
            
            String val = new String(chars).intern();
            
            result[index++] = val;
            
            readPos += delim;
            // Decoding stops once the read position reaches pos, the length of the encoded text.
            if (readPos >= pos)
                break;
            delim = encoded.charAt(readPos);
        }
        
        strings = result;
    }

    /**
     * Creates a deletion command for the element with the given name.
     */
    DesignUnitDeleteCommand(QualifiedName unitName) {
        this.unitName = Objects.requireNonNull(unitName, strings[1]);
    }

    @Override
    public QualifiedName designUnitName() {
        return unitName;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash depends only on the name, which keeps it consistent with equals.
        result = prime * result + ((unitName == null) ? 0 : unitName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof DeleteCommand) {
            // Any DeleteCommand is accepted, not only this class, and only the design unit names
            // are compared.
            DeleteCommand other = (DeleteCommand) obj;
            return this.unitName.equals(other.designUnitName());
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // The output is string table entry 0 followed by the unit name.
        StringBuilder sb = new StringBuilder(strings[0]);
        sb.append(unitName);
        sb.append("");
        return sb.toString();
    }
}
