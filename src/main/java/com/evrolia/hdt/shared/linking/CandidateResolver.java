/*
 * Answers name lookups at one offset of a resource. The scopeData function gives the candidate
 * declarations for a name. The nearest one visible at or before the offset wins, unless a
 * namespace around the offset that carries a contributed scope starts closer and that scope knows
 * the name. Bit flags can switch off contributed scopes, let them win regardless of offset, or
 * fall back to a declaration after the offset when nothing else matches.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.scope.Scope;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

/**
 * The scope at one position of a resource: a name resolves to the declaration that is visible there and closest
 * before it, or to the contributed scope of an enclosing namespace when that one starts closer.
 */
final class CandidateResolver extends Scope {
    private static final HandleRange[] NO_CANDIDATES = new HandleRange[0];

    private final LexicalScopes scopes;
    /**
     * Gives, for a name, null, one HandleRange or an array of them; candidates turns all three
     * into an array.
     */
    private final Function<String, Object> scopeData;
    private final int position;
    /** The innermost namespace at the position. */
    private final Namespace namespace;
    /**
     * Bits from the LexicalScopes constants WITHOUT_CONTRIBUTORS,
     * PREFER_NAMESPACES_OVER_LEXICAL_ORDER and FALLBACK_TO_SUBSEQUENT_DECL.
     */
    private final int flags;
    /** The index of the namespace in the lexical scopes. */
    private final int index;

    CandidateResolver(LexicalScopes scopes, Function<String, Object> scopeData, int position, Namespace namespace,
            int flags, int index) {
        this.scopes = scopes;
        this.scopeData = scopeData;
        this.position = position;
        this.namespace = namespace;
        this.flags = flags;
        this.index = index;
    }

    @Override
    public @Nullable ObjectHandles getObjectHandles(String name, SymbolTableAccess sta) {
        HandleRange[] candidates = candidates(name);
        int last = lastCandidateBefore(candidates);
        var lexical = new EnclosingCandidateIterator(this, last, candidates, position);
        OffsetHandles found = lexical.hasNext() ? lexical.next() : OffsetHandles.NONE;
        if ((flags & LexicalScopes.WITHOUT_CONTRIBUTORS) == 0) {
            boolean preferNamespaces = (flags & LexicalScopes.PREFER_NAMESPACES_OVER_LEXICAL_ORDER) != 0;
            for (Namespace contributor : contributors()) {
                // When a lexical match lies at or after this contributor's start, the match is
                // closer and the loop stops. Example: a match at 120 with a contributor starting
                // at 100 keeps the match, while a contributor starting at 130 is asked first.
                if (!preferNamespaces && found.handles != null && found.offset >= contributor.position())
                    break;
                ObjectHandles contributed = contributedHandles(contributor, name, sta);
                if (contributed != null) {
                    found = new OffsetHandles(contributed, contributor.position());
                    break;
                }
            }
        }
        // A declaration after the position counts only when neither the lexical nor the
        // contributed lookup found anything.
        if (found.handles == null && (flags & LexicalScopes.FALLBACK_TO_SUBSEQUENT_DECL) != 0) {
            var subsequent = new CandidateIterator(this, last, candidates);
            if (subsequent.hasNext())
                found = subsequent.next();
        }
        return found.handles == null ? null : found.annotatedHandles();
    }

    @Override
    protected StreamEx<ObjectHandles> doGetAllObjectHandles(String name, SymbolTableAccess sta) {
        HandleRange[] candidates = candidates(name);
        List<OffsetHandles> found = new ArrayList<>();
        new EnclosingCandidateIterator(this, lastCandidateBefore(candidates), candidates, position)
                .forEachRemaining(found::add);
        if ((flags & LexicalScopes.WITHOUT_CONTRIBUTORS) == 0) {
            for (Namespace contributor : contributors()) {
                ObjectHandles contributed = contributedHandles(contributor, name, sta);
                if (contributed != null)
                    found.add(new OffsetHandles(contributed, contributor.position()));
            }
            if ((flags & LexicalScopes.PREFER_NAMESPACES_OVER_LEXICAL_ORDER) == 0)
                found.sort(Comparator.comparingInt(OffsetHandles::offset).reversed());
        }
        return StreamEx.of(found).map(OffsetHandles::annotatedHandles);
    }

    @Override
    protected EntryStream<String, ObjectHandles> doGetAllObjectHandles(SymbolTableAccess sta) {
        EntryStream<String, ObjectHandles> lexical = StreamEx.of(scopes.namedObjects.keySet())
                .mapToEntry(name -> {
                    HandleRange[] candidates = candidates(name);
                    var enclosing = new EnclosingCandidateIterator(this, lastCandidateBefore(candidates), candidates,
                            position);
                    // Only the first visible declaration per name is kept; a name with none maps
                    // to null, and nonNullValues drops it.
                    return enclosing.hasNext() ? enclosing.next().annotatedHandles() : null;
                })
                .nonNullValues();
        if ((flags & LexicalScopes.WITHOUT_CONTRIBUTORS) != 0)
            return lexical;
        // Contributed entries are appended, not merged, so one name can appear both lexically and
        // from a contributor.
        return lexical.append(EntryStream.of(StreamEx.of(contributors()).flatMap(contributor -> {
            Scope scope = scopes.scopeFor(contributor, sta);
            return scope == null ? StreamEx.empty() : getAllObjectHandles(scope, sta);
        })));
    }

    /**
     * A declaration after the position is a candidate when it is declared in the namespace of the position or in an
     * enclosing one.
     */
    OffsetHandles subsequentCandidate(HandleRange range) {
        // Example: with position 40 and a namespace ending at 200, a range 60..200 qualifies,
        // while 60..150 ends inside the namespace and does not.
        if (range.position() > position && range.position() < namespace.endExclusive()
                && range.endExclusive() >= namespace.endExclusive())
            return new OffsetHandles(range.handles(), range.position());
        return OffsetHandles.NONE;
    }

    private HandleRange[] candidates(String name) {
        Object data = scopeData.apply(name);
        if (data == null)
            return NO_CANDIDATES;
        return data instanceof HandleRange ? new HandleRange[] { (HandleRange) data } : (HandleRange[]) data;
    }

    /** The index of the last candidate declared at or before the position, or -1. */
    private int lastCandidateBefore(HandleRange[] candidates) {
        int found = LexicalScopes.findPosition(candidates, 0, candidates.length, position);
        // A negative result is read as -(insertion point) - 1, and one step back from the
        // insertion point gives the last earlier candidate. Example: candidates at 10, 30 and 50
        // with position 40 give -3 (insertion point 2), so the result is 1, the candidate at 30.
        return found >= 0 ? found : -(found + 1) - 1;
    }

    /** The namespaces with a contribution that enclose the position, innermost first. */
    private List<Namespace> contributors() {
        List<Namespace> contributors = new ArrayList<>();
        // The position's own namespace counts when its contribution index is not -1; otherwise the
        // walk starts at its nearest parent with a contributor.
        Namespace contributor = namespace.contributionIndex() != -1 ? namespace : namespace.parentWithContributor();
        while (contributor != null) {
            contributors.add(contributor);
            contributor = contributor.parentWithContributor();
        }
        return contributors;
    }

    private @Nullable ObjectHandles contributedHandles(Namespace contributor, String name, SymbolTableAccess sta) {
        Scope scope = scopes.scopeFor(contributor, sta);
        return scope == null ? null : scope.getObjectHandles(name, sta);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + position + '/' + index + ' ' + namespace;
    }
}
