package com.evrolia.hdt.shared.linking.entry;

import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.control.SingleValue;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.scope.Scope;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * The default implementation of {@link SingleValue}. Typically only used as a superclass for specific symbol table
 * entries.
 */
public abstract class SymbolTableEntry extends SymbolTableEntries
	implements SingleValue<SymbolTableEntry, MultiSymbolTableEntry, SymbolTableEntries> {
	private int hashCache = 0;
	private static String[] markerStrings;

	static {
		if (getMarkerStrings() != null) {
			setMarkerStrings(new String[3]);
		}
	}

	protected SymbolTableEntry() {
	}

	/**
	 * The first of this entry's {@link #handle()}s, if any.
	 */
	public final Optional<ObjectHandle> declaration() {
		return this.handle().tryFirst();
	}

	/**
	 * The handles of this entry; empty by default.
	 */
	public ObjectHandles handle() {
		return ObjectHandles.empty();
	}

	/**
	 * By default, the {@link #declaration()}, if any.
	 */
	public ObjectHandles location() {
		return declaration().map(ObjectHandles.class::cast).orElse(ObjectHandles.empty());
	}

	/**
	 * @return This symbol table entry, if this symbol table entry is of type <code>Subclass</code>, and
	 * <code>alternative</code> otherwise.
	 */
	@SuppressWarnings("unchecked")
	public <T extends SymbolTableEntry> T castOr(Class<T> subclass, T alternative) {
		return subclass.isInstance(this) ? subclass.cast(this) : alternative;
	}

	/**
	 * @return This symbol table entry, if this symbol table entry is of type <code>Subclass</code>, and the value of
	 * <code>multiSupplier</code> otherwise.
	 */
	@SuppressWarnings("unchecked")
	public <T extends SymbolTableEntry> T castOrGet(Class<T> subclass, Supplier<? extends T> multiSupplier) {
		return subclass.isInstance(this) ? subclass.cast(this) : multiSupplier.get();
	}

	@Override
	public SymbolTableEntry orUnresolvable() {
		return this;
	}

	@Override
	public final Scope scope() {
		return annotate(internalScope());
	}

	/**
	 * Returns the scope the {@link SymbolTableEntry} itself should define, by default based on the
	 * {@link #declaration()}, without any annotations applied.
	 */
	protected Scope internalScope() {
		return declaration().map(Scope::fromNamespace).orElse(Scope.empty());
	}

	protected Scope annotate(Scope it) {
		return it.transformed(this::annotateHandles);
	}

	private ObjectHandles annotateHandles(String _tag, ObjectHandles handles, SymbolTableAccess _context) {
		return handles.flatMap(this::annotateHandle);
	}

	private ObjectHandle annotateHandle(ObjectHandle handle) {
		return handle.annotated(ScopeSourceInfo.from(this));
	}

	@Override
	public final String toString() {
		return StringHelper.build(getClass().getSimpleName(), this::doToString);
	}

	/** Appends all members of <code>this</code> subclass via the passed {@link StringHelper}. */
	protected void doToString(StringHelper helper) {
	}

	// --- Hashing and Equality ---

	@Override
	public final int hashCode() {
		if (hashCache == 0) {
			hashCache = doHashCode();

			if (hashCache == 0) {
				hashCache = 1;
			}
		}

		return hashCache;
	}

	/**
	 * Computes the hash code cached by {@link #hashCode()}; a result of zero is replaced by one.
	 */
	protected int doHashCode() {
		return 1;
	}

	@Override
	public final boolean equals(Object obj) {
		return this == obj || obj != null && getClass().equals(obj.getClass()) && doEquals(obj);
	}

	protected boolean doEquals(@SuppressWarnings("unused") Object obj) {
		return true;
	}

	public static void setMarkerStrings(String[] strings) {
		markerStrings = strings;
	}

	public static String[] getMarkerStrings() {
		return markerStrings;
	}
}
