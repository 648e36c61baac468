/*
 * run stores the supplier's computed scope as one entry under this operation's handle. get reads
 * that scope back from a symbol table access, so get only works on a table where run has already
 * added the entry. The handle is either passed in or derived, using a shared synthetic symbol,
 * from a raw handle at a resource position. The supplier is also exposed so that registries can
 * hand it out.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.scope.ScopeSupplier;
import com.evrolia.hdt.shared.linking.symbol.Symbol;

import org.eclipse.emf.common.util.URI;

/**
 * A LinkingOperation which introduces a scope, registered under a synthetic
 * handle.
 */
class ScopeLinkingOperation implements LinkingOperation {
    /**
     * A single synthetic symbol shared by every instance and built once when the class is
     * initialized.
     */
    private static final Symbol SYNTHETIC_SYMBOL = Symbol.synthetic(decode(""));

    private final ScopeSupplier supplier;
    private final ObjectHandle handle;

    ScopeLinkingOperation(final ScopeSupplier delegate, final URI resource, final int position) {
        // Builds a raw handle for the resource and offset with a null third argument, then derives
        // the synthetic handle from it.
        this(delegate, ObjectHandle.raw(resource, position, null).derive(SYNTHETIC_SYMBOL));
    }

    ScopeLinkingOperation(final ScopeSupplier delegate, final ObjectHandle syntheticHandle) {
        supplier = delegate;
        handle = syntheticHandle;
    }

    @Override
    public void run(final LinkingBuilder context) {
        // The supplier computes with the linking builder itself as its context, so it sees
        // whatever the builder holds when run is called.
        context.addEntry(handle, ScopeEntry.from(supplier.compute(context)));
    }

    Scope get(final SymbolTableAccess access) {
        // Expects the single ScopeEntry that run stored under this handle.
        return access.entriesOf(handle).singleOrThrow().scope();
    }

    ObjectHandle handle() {
        return handle;
    }

    ScopeSupplier delegate() {
        return supplier;
    }

    // Decodes an XOR-encoded string constant.
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            final int mask;
            // The mask repeats every seven characters, and each character is XORed with 121 XOR
            // the mask for its index.
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (121 ^ mask));
            i++;
        } while (i < chars.length);
        // Interning means equal results share one String instance.
        return new String(chars).intern();
    }
}
