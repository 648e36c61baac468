/*
 * Stores a name, an offset and an object handle as a zero-length declaration reference. Equality
 * and hashing are by value over those three fields. Its label strings are unpacked once into a
 * static table when the class is initialized, and both the constructor's null-check message and
 * toString read from that table.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.handle.ObjectHandle;

import java.util.Objects;

import org.jspecify.nullness.Nullable;

final class SimpleObjectHandleReference extends ObjectHandleReference {
    private final ObjectHandle handle;
    private final @Nullable String name;
    private final int position;
    /**
     * Six slots, filled in order by the static initializer.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 11;
        int offset = -1;
        int key = 66;
        boolean secondPart = false;
        while (true) {
            offset++;
            // Each later chunk's length is read from the character right after the previous chunk,
            // so the packed text alternates chunks and length markers. The first chunk's length
            // comes from chunkLength.
            strings[count++] = decode(packed.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // When the first packed text runs out, a second pass decodes another packed text with
            // its own starting length and key. secondPart ends the loop after that pass.
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 2;
            offset = -1;
            key = 95;
        }
        STRINGS = strings;
    }

    SimpleObjectHandleReference(final String name, final int position, final ObjectHandle handle) {
        this.name = name;
        this.position = position;
        // A null handle throws NullPointerException with a message taken from the string table.
        // name may be null.
        this.handle = Objects.requireNonNull(handle, STRINGS[3]);
    }

    @Override
    @Nullable
    String name() {
        return name;
    }

    @Override
    int position() {
        return position;
    }

    @Override
    ObjectHandle objectHandle() {
        return handle;
    }

    @Override
    public int hashCode() {
        // Example: a null name and position 5 give 29791 + 0 + 155 plus the handle's hash. The
        // constant term adds the same amount to every hash.
        return 31 * 31 * 31 + 31 * 31 * (name == null ? 0 : name.hashCode()) + 31 * Integer.hashCode(position)
                + handle.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any ObjectHandleReference, not only this class. It compares the names with
        // null-safe equality, then the position, then the handle.
        if (obj instanceof ObjectHandleReference) {
            final ObjectHandleReference elem = (ObjectHandleReference) obj;
            return Objects.equals(name, elem.name()) && position == elem.position() && handle.equals(elem.objectHandle());
        }
        return false;
    }

    @Override
    public String toString() {
        final String[] strings = STRINGS;
        // Places table strings around name, position and handle in a fixed order, and a null name
        // prints as "null".
        return new StringBuilder(strings[2]).append(name).append(strings[5]).append(strings[0]).append(position)
                .append(strings[4]).append(strings[1]).append(handle).append("").toString();
    }

    // Decodes an XOR-encoded string constant with the given key.
    private static String decode(final String encoded, final int key) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 76;
                    break;
            }
            // Uses the same seven-step index cycle as the decoder in ScopeLinkingOperation but
            // with its own masks. Each character is XORed with the caller's key rather than a
            // constant.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // Interning means equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
