package com.evrolia.hdt.shared.linking;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.scope.Scope;

import java.util.Objects;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.jspecify.nullness.Nullable;

/**
 * A single resolved link from a reference of an EObject to its target handles.
 */
public final class ResolvedLink {

    private final EObject owner;
    private final EReference reference;
    private final Scope scope;
    private final ObjectHandles target;

    private static final String[] texts;

    static {
        String[] decoded = new String[6];
        int count = unpack("", '\u0013', 100, decoded, 0);
        unpack("", '\u0007', 59, decoded, count);
        texts = decoded;
    }

    /**
     * Unpacks XOR-masked strings into the target array, starting at the given index. Every string after the first is
     * preceded by a char holding its length. Returns the index after the last unpacked string.
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int[] masks = {53, 87, 72, 26, 124, 34, 92};
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ key ^ masks[position % 7]);
                position++;
            } while (position < chars.length);
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }


    public static ResolvedLink create(EObject owner, EReference reference, Scope scope, ObjectHandles target) {
        Preconditions.checkState(owner.eIsSet(reference));
        return new ResolvedLink(owner, reference, scope, target);
    }


    private ResolvedLink(EObject owner, EReference reference, Scope scope, ObjectHandles target) {
        this.owner = Objects.requireNonNull(owner);
        this.reference = Objects.requireNonNull(reference);
        this.scope = Objects.requireNonNull(scope);
        this.target = Objects.requireNonNull(target);
    }


    /** The object containing the reference. */
    public EObject owner() {
        return owner;
    }


    /**
     * The specific reference in {@link #owner()} to resolve an {@link #scope() element from a scope} to an
     * {@link #target()}
     */
    public EReference reference() {
        return reference;
    }

    /**
     * The scope containing the declaration suitable for resolving the reference.
     */
    public Scope scope() {
        return scope;
    }


    /**
     * The declaration to which this {@link #reference()} of {@link #owner} points
     */
    public ObjectHandles target() {
        return target;
    }

    /** Returns this unless a better {@link ObjectHandles} is specified to result in a different object. */
    public ResolvedLink refine(ObjectHandles better) {
        if (target().equals(better))
            return this;
        else
            return create(owner(), reference(), scope(), better);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (other == this)
            return true;
        if (!(other instanceof ResolvedLink))
            return false;
        ResolvedLink that = (ResolvedLink) other;
        return this.owner.equals(that.owner())
                && this.reference.equals(that.reference())
                && this.scope.equals(that.scope())
                && this.target.equals(that.target());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((owner == null) ? 0 : owner.hashCode());
        result = prime * result + ((reference == null) ? 0 : reference.hashCode());
        result = prime * result + ((scope == null) ? 0 : scope.hashCode());
        result = prime * result + ((target == null) ? 0 : target.hashCode());
        return result;
    }

    @Override
    public String toString() {
        //@formatter:off
        return texts[0] + owner +
                texts[3] + texts[2] + reference +
                texts[1] + texts[5] + scope +
                texts[1] + texts[4] + target;
        //@formatter:on
    }

}
