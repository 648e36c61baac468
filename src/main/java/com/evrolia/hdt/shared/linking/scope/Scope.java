/*
 * Immutable name-to-ObjectHandles lookup whose subclasses supply getObjectHandles and
 * doGetAllObjectHandles. The final getAllObjectHandles wrappers drop null and empty results and
 * sort entries by name. Combinators such as andThen, filtered, transformed and union never change
 * a scope; they wrap it in a new one. The empty scope is one shared instance, so identity checks
 * against empty() let combinators skip wrapping, and several factories return it for null or empty
 * input.
 */
package com.evrolia.hdt.shared.linking.scope;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.evrolia.hdt.shared.linking.LinkingBuilderAssertions;
import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValue;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntry;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

/**
 * A Scope is an immutable representation of a lookup structure that maps Strings
 * to {@link ObjectHandles}.
 */
public abstract class Scope {

	static {
		if (getStringTable() == null) {
			setStringTable("");
		}

	}

	protected Scope() {
	}

	/**
	 * Performs a single lookup.
	 *
	 * @return {@code null} if this scope does not have an entry for
	 *         symbolic_name
	 */
	public abstract @Nullable ObjectHandles getObjectHandles(String symbolic_name, SymbolTableAccess sta);

	/**
	 * Collects every handles value held for one name. By default that is the single
	 * getObjectHandles result, but subclasses may return several. The helper drops nulls and this
	 * method then removes empty values.
	 */
	public final StreamEx<ObjectHandles> getAllObjectHandles(String symbolicName, SymbolTableAccess sta) {
		return getAllObjectHandles(Scope.this, symbolicName, sta) //
		.remove(SingleOrMultiValue::isEmpty);
	}

	protected StreamEx<ObjectHandles> doGetAllObjectHandles(String name, SymbolTableAccess sta) {
		// A null lookup becomes a one-element stream holding null, which the nonNull in the static
		// helper then removes.
		return StreamEx.of(getObjectHandles(name, sta));
	}

	/**
	 * Being static lets subclasses outside this package reach the protected method on another
	 * Scope instance, such as a child scope.
	 */
	protected static StreamEx<ObjectHandles> getAllObjectHandles(Scope scope, String name, SymbolTableAccess sta) {
		return scope.doGetAllObjectHandles(name, sta).nonNull();
	}

	/**
	 * @return all entries of this scope, sorted by name, without empty
	 *         handles.
	 */
	public final EntryStream<String, ObjectHandles> getAllObjectHandles(SymbolTableAccess sta) {
		return getAllObjectHandles(Scope.this, sta) //
		.removeValues(SingleOrMultiValue::isEmpty);
	}

	protected abstract EntryStream<String, ObjectHandles> doGetAllObjectHandles(SymbolTableAccess sta);

	protected static EntryStream<String, ObjectHandles> getAllObjectHandles(Scope scope, SymbolTableAccess sta) {
		// Nulls are dropped before the entries are sorted by key.
		return scope.doGetAllObjectHandles(sta).nonNullValues().sortedBy(Map.Entry::getKey);
	}

	public Scope andThen(Scope parent) {
		// An empty parent adds nothing, so the receiver is returned as is. The check is by
		// identity and catches only the shared empty instance.
		if (parent == empty()) {
			return this;
		}
		return new AndThenScope(this, parent);
	}

	public Scope filtered(ScopePredicate predicate) {
		// Routes through transformed, so a subclass override of transformed also changes how
		// filtering behaves.
		return transformed(new PredicateMapper(predicate));
	}

	public Scope transformed(ScopeMapper mapper) {
		return new MappedScope(this, mapper);
	}

	public Scope union(Scope other) {
		if (other == empty()) {
			return this;
		}
		return fromScopes(Scope.this, other);
	}

	@Override
	public abstract String toString();

	/**
	 * @return the empty scope
	 */
	public static Scope empty() {
		return EmptyScopeHolder.EMPTY;
	}

	public static Scope global() {
		return NestedScope2.GLOBAL;
	}

	public static Scope nested(Symbols symbols) {
		return new NestedScope2(symbols);
	}

	/**
	 * Scope containing exactly 1 mapping.
	 */
	public static Scope singleton(String symbolic_name, ObjectHandles entry) {
		// A null name yields the empty scope; otherwise the one-entry map goes to MapScope, whose
		// one-argument constructor rejects only empty maps.
		if (symbolic_name == null) {
			{
				return Scope.empty();
			}

		}

		return new MapScope(ImmutableMap.of(symbolic_name, entry));
	}

	/**
	 * Scope of the symbol's parent, filtered on the symbol's last segment.
	 */
	public static Scope singleton(Symbol sym) {
		{
			String table = getStringTable();
			String symbolic_name = sym.lastSegment();
			if (symbolic_name == null) {
				{
					return Scope.empty();
				}

			}

			Symbol parent = sym.left();
			Scope scope;
			if (parent == null) {
				scope = Scope.global();
				if (table == null) {
					scope = Scope.nested(parent);
				}
			} else {
				scope = Scope.nested(parent);
			}
			// The filter keeps only entries named like the last segment, so for a symbol with
			// segments a, b and c the scope of a, b is searched for c.
			return scope//
			.filtered((sym2, entry, sta) -> symbolic_name.equals(sym2));
		}

	}

	public static Scope fromMap(Map<? extends String, ? extends ObjectHandles> scope) {
		// Empty maps become the shared empty scope because MapScope's one-argument constructor
		// rejects them. Guava's copyOf also rejects null keys or values.
		if (scope.isEmpty()) {
			return Scope.empty();
		}
		return new MapScope(ImmutableMap.copyOf(scope));
	}

	public static Scope fromHandles(ObjectHandles handles) {
		// Empty handles give the shared empty scope; this overload passes null as the entry class.
		if (handles.isEmpty()) {
			return Scope.empty();
		}
		return new EntryClassScope(handles, null);
	}

	public static Scope fromHandles(ObjectHandles handles, Class<? extends SymbolTableEntry> clazz) {
		if (handles.isEmpty()) {
			return Scope.empty();
		}
		return new EntryClassScope(handles, clazz);
	}

	public static Scope fromNamespace(ObjectHandle entryHandle) {
		return new SymbolScope(entryHandle);
	}

	public static Scope fromNamespace(ObjectHandles handles) {
		// Null gives the empty scope and one handle gives one SymbolScope. Several handles give a
		// union of one SymbolScope per handle, built through a lazy Lists.transform view.
		if (handles == null) {
			{
				return Scope.empty();
			}

		} else if (handles.isSingleValue()) {
			{
				return new SymbolScope(handles.singleOrThrow());
			}

		} else {
			{
				return fromScopes(Lists.transform(handles.asList(), SymbolScope::new));
			}

		}

	}

	public static Scope fromScopes(Scope... scopes) {
		// Arrays.asList passes a fixed-size list view of the varargs array.
		return fromScopes(Arrays.asList(scopes));
	}

	public static Scope fromScopes(List<? extends Scope> scope) {
		return new UnionScope(scope);
	}

	public static Scope forContentAssist(Scope nested) {
		assert !LinkingBuilderAssertions.capturesBuilder(nested);
		return new NestedScope(nested);
	}

	public static Scope always(@Nullable ObjectHandles handles) {
		return new FixedScope(handles);
	}

	public static void setStringTable(String stringTable) {
		Scope.stringTable = stringTable;
	}

	public static String getStringTable() {
		return Scope.stringTable;
	}

	private static String stringTable;

}
