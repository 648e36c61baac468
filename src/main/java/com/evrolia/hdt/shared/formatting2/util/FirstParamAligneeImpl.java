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
		this.left = Objects.requireNonNull(left, "left");
		this.right = Objects.requireNonNull(right, "right");
		this.separators = Objects.requireNonNull(separators, "separators");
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

	@Override
	public int hashCode() {
		return Objects.hash(left, right, separators, offset);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof FirstParamAlignee)) {
			return false;
		}
		FirstParamAlignee other = (FirstParamAlignee) obj;
		return left.equals(other.left()) && right.equals(other.right()) && separators.equals(other.separators())
				&& offset == other.offset();
	}

	@Override
	public String toString() {
		return "FirstParamAlignee{left=" + left + ", right=" + right + ", separators=" + separators + ", offset="
				+ offset + "}";
	}
}
