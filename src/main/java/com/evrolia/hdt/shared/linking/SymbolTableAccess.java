/*
 * Gives read lookups between symbols, object handles and symbol table entries. Implementations
 * supply the abstract lookups, and the default methods compose them. A multi-valued input is
 * resolved element by element and merged through a lazy union builder, and a single value skips
 * the builder. The type methods follow typed entries to the entries of their type handles.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueBuilder;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntry;
import com.evrolia.hdt.shared.linking.entry.TypedObject;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import one.util.streamex.EntryStream;

import org.jspecify.nullness.Nullable;

/**
 * Read access to the symbols, handles and entries of a symbol table.
 */
public interface SymbolTableAccess {

	/**
	 * Determines the declaration names for a {@link ObjectHandle handle}. These may be multiple and multiple handles may
	 * return the same names.
	 */
	@Nullable
	Symbols getNames(ObjectHandle handle);


	/**
	 * Gets the symbols to handles map.
	 */
	EntryStream<Symbol, ObjectHandles> symbolsToHandles();


	/**
	 * Retrieves the {@link ObjectHandles} published under a symbol.
	 */
	@Nullable
	ObjectHandles findHandles(Symbol name);


	/**
	 * Returns empty entries instead of null when nothing is published under the symbol; otherwise
	 * returns the merged entries of every handle published under it.
	 */
	default SymbolTableEntries findEntries(Symbol name) {
		ObjectHandles handles = findHandles(name);
		if (handles == null)
			return SymbolTableEntries.empty();
		else
			return this.entriesOf(handles);
	}

	@Nullable
	default ObjectHandles findHandles(Symbols names) {
		// A single symbol is looked up directly; otherwise each symbol's handles are merged, and
		// null comes back when the union builds no value.
		if (names.isSingleValue())
			return findHandles(names.singleOrThrow());
		SingleOrMultiValueBuilder.Lazy<ObjectHandles> result = SingleOrMultiValueBuilder.newLazyUnionBuilder();
		for (Symbol name : names)
			result.add(findHandles(name));
		return result.toValue().orElse(null);
	}


	/** Retrieves the symbol table entries for an {@link ObjectHandle handle}. */
	SymbolTableEntries entriesOf(ObjectHandle decl);


	default SymbolTableEntries entriesOf(ObjectHandles decls) {
		if (decls.isSingleValue())
			return this.entriesOf(decls.singleOrThrow());
		// This check runs after the single-value case, so only empty and multi-valued handle sets
		// reach it, and the empty ones get empty entries.
		if (decls.isEmpty())
			return SymbolTableEntries.empty();
		SingleOrMultiValueBuilder.Lazy<SymbolTableEntries> typeBuilderLazy = SingleOrMultiValueBuilder.newLazyUnionBuilder();
		for (ObjectHandle decl : decls)
			typeBuilderLazy.add(this.entriesOf(decl));
		return typeBuilderLazy.toValue().orElse(SymbolTableEntries.empty());
	}


	default SymbolTableEntries type(ObjectHandles decls) {
		return type(entriesOf(decls));
	}


	default SymbolTableEntries type(SymbolTableEntries entries) {
		// The TypedObject check comes before the single-value shortcut, so a single typed entry is
		// still resolved to its type rather than returned unchanged.
		if (entries instanceof TypedObject)
			return entriesOf(((TypedObject) entries).type());

		if (entries.isSingleValue())
			return entries;

		// Typed entries are replaced by the entries of their type.
		SingleOrMultiValueBuilder.Lazy<SymbolTableEntries> typeBuilderLazy = SingleOrMultiValueBuilder.newLazyUnionBuilder();
		for (SymbolTableEntry entry : entries) {
			if (entry instanceof TypedObject) {
				TypedObject td = (TypedObject) entry;
				typeBuilderLazy.add(entriesOf(td.type()));
				continue;
			}
			typeBuilderLazy.add(entry);
		}
		return typeBuilderLazy.toValue()
				.orElse(SymbolTableEntries.empty());
	}


	/**
	 * Unlike type, untyped entries contribute nothing here instead of passing through.
	 */
	default SymbolTableEntries typedObjectType(SymbolTableEntries entries) {
		return this.entriesOf(typedObjectTypeHandle(entries));
	}


	/**
	 * Collects the type handles of typed entries only; if there are none, the result is empty
	 * handles.
	 */
	default ObjectHandles typedObjectTypeHandle(SymbolTableEntries entries) {
		if (entries instanceof TypedObject)
			return ((TypedObject) entries).type();
		SingleOrMultiValueBuilder.Lazy<ObjectHandles> typeHandles = SingleOrMultiValueBuilder.newLazyUnionBuilder();
		for (SymbolTableEntry entry : entries) {
			if (entry instanceof TypedObject)
				typeHandles.add(((TypedObject) entry).type());
		}
		return typeHandles.toValue()
				.orElse(ObjectHandles.empty());
	}
}
