/*
 * Runs a linking operation while the builder knows which handles it is meant to unblock, commits
 * the builder, and checks that the commit produced entries for those handles. The unblocking
 * context is set before the run and cleared in finally, even when the operation or the check
 * throws.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.BitSet;
import java.util.Objects;

import org.apache.log4j.Logger;

final class UnblockingOperation implements TransactionalOperation {
    private static final Logger log = Logger.getLogger(UnblockingOperation.class);
    
    private final LinkingOperation operation;
    /** Never empty */
    private final ObjectHandles handles;

    static UnblockingOperation from(LinkingOperation operation, ObjectHandles handles) {
        // An empty handle set is rejected, so checkCommit always has at least one handle to look
        // for.
        Preconditions.checkArgument( !handles.isEmpty() );
        return new UnblockingOperation(Objects.requireNonNull(operation), handles);
    }

    private UnblockingOperation(LinkingOperation operation, ObjectHandles handles) {
        this.operation = operation;
        this.handles = handles;
    }

    @Override
    public void tryRunAndCommit(ResourceLinkingBuilder2 context) {
        try {
            context.setUnblockingContext(handles);
            operation.run(context);
            // commit() yields a cursor over committed pairs of handle and entries, and checkCommit
            // consumes it.
            var result = context.commit();
            checkCommit(result);
        } finally {
            context.unsetUnblockingContext();
        }
    }

    ObjectHandles handlesToUnblock() {
        return handles;
    }

    // Fails unless the committed entries cover all handles to unblock
    private void checkCommit(KeyValueCursor<ObjectHandle, SymbolTableEntries> result) {
        // With a single handle, the cursor is scanned for a key equal to the whole handles value;
        // if none matches, an AssertionError carrying messages[0] is thrown.
        if (handles.isSingleValue()) {
            while (result.advance()) {
                if (result.key().equals(handles))
                    return;
            }
            throw new AssertionError(messages[0]);
        }
        var handlesList = handles.asList();
        var n = handlesList.size();
        // More than eight handles only logs a warning; indexOf makes each lookup linear in the
        // list size.
        if (n > 8)
            log.warn(messages[1]);
        // Bit i records that handle i was seen. processed also counts repeated keys, so it alone
        // cannot prove that every handle was covered.
        var unprocessed = new BitSet(n);
        var processed = 0;
        while (result.advance()) {
            var pos = handlesList.indexOf(result.key());
            if (pos >= 0) {
                unprocessed.set(pos);
                ++processed;
            }
            // Returns as soon as every position is marked. For example, with three handles and
            // keys h0, h0, h1, h2, processed reaches 4 and the cardinality reaches 3 at h2.
            if (processed >= n && unprocessed.cardinality() == n)
                return;
        }
        if (unprocessed.cardinality() == n)
            return;
        // Reaching here means at least one handle got no committed entry.
        throw new AssertionError(messages[0]);
    }

    private static final String[] messages;

    // Decodes the packed message table
    static {
        // Same scheme as in ScopedEntry: length-prefixed chunks, each character XORed with a
        // seven-position cycling key, and the result interned into two slots.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '5';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (115 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength)
                break;
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
