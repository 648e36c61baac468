/*
 * Abstract value type holding a left and a right semantic region, the separator regions between
 * them and an integer offset, obtained through the static create factory.
 */
package com.evrolia.hdt.shared.formatting2.util;

import java.util.List;

import org.eclipse.xtext.formatting2.regionaccess.ISemanticRegion;

public abstract class FirstParamAlignee {
	public static FirstParamAlignee create(ISemanticRegion left,
			ISemanticRegion right, List<ISemanticRegion> separators,
			int offset) {
		return new FirstParamAligneeImpl(left, right, separators, offset);
	}

	public abstract ISemanticRegion left();

	public abstract ISemanticRegion right();

	public abstract List<ISemanticRegion> separators();

	public abstract int offset();
}
