package com.evrolia.hdt.shared.linking.entry;

import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueBuilder;
import com.evrolia.hdt.shared.linking.handle.AnnotatedObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Optional;
import java.util.function.Function;

import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

/**
 * Annotation attached to {@link ObjectHandle}s, recording the {@link SymbolTableEntries} whose scope produced them.
 **/
public abstract class ScopeSourceInfo {
	/** Creates the source info for the given entries. */
	public static ScopeSourceInfo from(SymbolTableEntries entries) {
		return new EntriesScopeSourceInfo(entries);
	}

	/** The entries introducing the scopes. */
	public abstract SymbolTableEntries entries();

	/**
	 * Returns the entries recorded in the {@link ScopeSourceInfo} annotation of the given handle, or <code>null</code>
	 * if there is none.
	 */
	public static @Nullable SymbolTableEntries find(ObjectHandle handle) {
		return AnnotatedObjectHandle.annotation(handle, ScopeSourceInfo.class)
			.map(ScopeSourceInfo::entries)
			.orElse(null);
	}

	/**
	 * Merges the non-null handles derived from all inputs.
	 */
	public static <Input> Optional<ObjectHandles> mergeSourceInfos(
		StreamEx<? extends Input> inputs,
		Function<? super Input, @Nullable ? extends ObjectHandles> entries
	) {
		return Optional.ofNullable(
			inputs.map(entries)
				.nonNull()
				.foldLeft(null, ScopeSourceInfo::unsafeMergeSourceInfos)
		).map(SingleOrMultiValueBuilder::unsafeToValue);
	}

	public static @Nullable Object unsafeMergeSourceInfos(@Nullable Object left, @Nullable Object right) {
		return SingleOrMultiValueBuilder.unsafeLazyUnion(left, right, ScopedHandleBuilder::new);
	}
}
