package com.evrolia.hdt.reconciler.workspace;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;

import org.eclipse.emf.common.util.URI;

/**
 * The resources that changed and those that were deleted.
 */
public final class Changes {

	/** How {@link Changes#union(Changes, ConflictResolution)} treats a URI that one side changed and the other deleted. */
	public enum ConflictResolution {
		/** Keep the URI in both sets. */
		SimpleUnion
	}

	private static final Changes NONE = new Changes(ImmutableSet.of(), ImmutableSet.of());

	private final ImmutableSet<URI> changed;
	private final ImmutableSet<URI> deleted;

	private Changes(ImmutableSet<URI> changed, ImmutableSet<URI> deleted) {
		this.changed = changed;
		this.deleted = deleted;
	}

	public static Changes none() {
		return NONE;
	}

	public static Changes create(Collection<URI> changed, Collection<URI> deleted) {
		return new Changes(ImmutableSet.copyOf(changed), ImmutableSet.copyOf(deleted));
	}

	public ImmutableSet<URI> changed() {
		return changed;
	}

	public ImmutableSet<URI> deleted() {
		return deleted;
	}

	/**
	 * @return the changed and the deleted URIs
	 */
	public ImmutableSet<URI> uris() {
		return Sets.union(changed, deleted).immutableCopy();
	}

	public boolean hasChanges() {
		return !changed.isEmpty() || !deleted.isEmpty();
	}

	public Changes union(Changes other, ConflictResolution resolution) {
		return new Changes(Sets.union(changed, other.changed).immutableCopy(),
				Sets.union(deleted, other.deleted).immutableCopy());
	}

	@Override
	public String toString() {
		return "changed " + changed + ", deleted " + deleted;
	}
}
