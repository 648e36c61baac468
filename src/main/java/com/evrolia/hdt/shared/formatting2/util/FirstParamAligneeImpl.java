/*
 * Holds the values of a FirstParamAlignee, set once at construction: a left and a right semantic
 * region, a list of separator regions and an offset.
 */
package com.evrolia.hdt.shared.formatting2.util;

import java.util.List;
import java.util.Objects;

import org.eclipse.xtext.formatting2.regionaccess.ISemanticRegion;

/**
 * An immutable {@link FirstParamAlignee} implementation.
 */
final class FirstParamAligneeImpl extends FirstParamAlignee {

	private final ISemanticRegion left;
	private final ISemanticRegion right;
	private final List<ISemanticRegion> separators;
	private final int offset;

	FirstParamAligneeImpl(ISemanticRegion left, ISemanticRegion right, List<ISemanticRegion> separators, int offset) {
		this.left = Objects.requireNonNull(left);
		this.right = Objects.requireNonNull(right);
		// The list is kept by reference, not copied; a null left, right or separators fails at
		// once with NullPointerException, while the offset is not range-checked.
		this.separators = Objects.requireNonNull(separators);
		this.offset = offset;
	}

	@Override
	public ISemanticRegion left() {
		return left;
	}

	@Override
	public ISemanticRegion right() {
		return right;
	}

	@Override
	public List<ISemanticRegion> separators() {
		return separators;
	}

	@Override
	public int offset() {
		return offset;
	}
}
