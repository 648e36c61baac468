package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.symbol.Symbol;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jspecify.nullness.Nullable;

/**
 * The builder handed to implicit declaration computations: it collects the lexical declarations they add, so that
 * later computations and the linking see them, and hands everything else on to the wrapped builder.
 */
final class DeclarationCollector
        extends DelegatingLinkingBuilder<ImplicitDeclarationComputation.ImplicitDeclarationsLinkingBuilder> {
    private final LexicalScopes scopes;
    /** The named objects that the added declarations change, in the form of {@link LexicalScopes#namedObjects}. */
    final Map<String, Object> declared = new HashMap<>();

    DeclarationCollector(LexicalScopes scopes, ImplicitDeclarationComputation.ImplicitDeclarationsLinkingBuilder builder) {
        super(builder);
        this.scopes = scopes;
    }

    /** The scope at the given offset, including the declarations added so far. */
    Scope atPosition(int offset) {
        return scopes.scopeAt(offset, LexicalScopes.NONE, this::namedObject);
    }

    private @Nullable Object namedObject(String name) {
        Object declaredObject = declared.get(name);
        return declaredObject != null ? declaredObject : scopes.namedObjects.get(name);
    }

    @Override
    public void addDeclaration(int offset, String name, ObjectHandle handle, boolean implicit) {
        delegate().addDeclaration(offset, name, handle, implicit);
        if (name == null)
            return;
        int end = scopes.contributions[scopes.searchPosition(offset, 0)].endExclusive();
        declared.put(name, insert(namedObject(name), HandleRange.create(handle, offset, end)));
    }

    /** Adds the range to the ranges sorted by position; ranges at the same position are joined. */
    private static Object insert(@Nullable Object existing, HandleRange range) {
        if (existing == null)
            return range;
        HandleRange[] ranges = existing instanceof HandleRange ? new HandleRange[] { (HandleRange) existing }
                : (HandleRange[]) existing;
        int found = LexicalScopes.findPosition(ranges, 0, ranges.length, range.position());
        if (found >= 0) {
            HandleRange[] joined = ranges.clone();
            ObjectHandles handles = ranges[found].handles().union(range.handles());
            joined[found] = HandleRange.create(handles, range.position(), ranges[found].endExclusive());
            return joined;
        }
        int insertAt = -(found + 1);
        HandleRange[] result = Arrays.copyOf(ranges, ranges.length + 1);
        System.arraycopy(ranges, insertAt, result, insertAt + 1, ranges.length - insertAt);
        result[insertAt] = range;
        return result;
    }

    @Override
    public void addAlias(Symbol alias, ObjectHandle declaration) {
        delegate().addAlias(alias, declaration);
    }

    @Override
    public void addEntries(ObjectHandle key, SymbolTableEntries links) {
        delegate().addEntries(key, links);
    }

    @Override
    public void nonBlockingOperation(LinkingOperation operation) {
        delegate().nonBlockingOperation(operation);
    }

    @Override
    public void blockingOperation(ObjectHandle objectToCompute, LinkingOperation computation) {
        delegate().blockingOperation(objectToCompute, computation);
    }

    @Override
    public void blockingOperation(int offset, ObjectHandles objectsToCompute, LinkingOperation computation) {
        delegate().blockingOperation(offset, objectsToCompute, computation);
    }
}
