/*
 * Concrete scope entry that holds a non-null scope. Equality, hash code and string form extend
 * those of the superclass with the scope. The messages it uses come from a string table built once
 * by the static initializer.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.StringHelper;
import com.evrolia.hdt.shared.linking.scope.Scope;

import java.util.Objects;

/**
 * A symbol table entry that has a scope.
 */
class ScopedEntry extends ScopeEntry {
    private final Scope scope;

    ScopedEntry(Scope scope) {
        // messages[1] becomes the exception message when scope is null; the static initializer has
        // already run by then.
        Objects.requireNonNull(scope, messages[1]);
        this.scope = scope;
    }

    @Override
    protected Scope internalScope() {
        return scope;
    }

    @Override
    protected void doToString(StringHelper string) {
        super.doToString(string);
        // messages[0] is the label under which the scope is printed.
        string.add(messages[0], scope);
    }

    @Override
    protected boolean doEquals(Object obj) {
        // The cast needs obj to be a ScopedEntry. super.doEquals is checked first, and the scopes
        // are compared only if it passes.
        ScopedEntry that = (ScopedEntry) obj;
        return super.doEquals(that) //
                && this.scope.equals(that.internalScope());
    }

    @Override
    protected int doHashCode() {
        // Mixes in the scope with factor 31, over the same fields doEquals compares, so equal
        // entries hash alike.
        return 31 * super.doHashCode() + scope.hashCode();
    }

    private static final String[] messages;

    // Decodes the packed message table
    static {
        // Each pass reads a chunk whose length comes from the character just before it. Every
        // character is XORed with a key that cycles over seven positions, and the result is
        // interned into the next slot.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\r';
        int offset = -1;
        while (true) {
            // Step past the length character to the first character of the chunk.
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (47 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // Move to the next length character; the loop stops once the table is used up.
            offset += chunkLength;
            if (offset >= packedLength)
                break;
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
