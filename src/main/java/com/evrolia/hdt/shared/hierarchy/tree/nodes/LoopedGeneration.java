/*
 * A looped generate statement whose children come from its integer range. elaborate asks the
 * context for the range on every call. If there is no range, it returns one unresolved leaf
 * carrying the statement proxy and constants. Otherwise it caps the range at maxLoopSize and
 * passes it back to the context for elaboration. getRange keeps the first non-null range for later
 * calls.
 */
package com.evrolia.hdt.shared.hierarchy.tree.nodes;

import com.evrolia.hdt.shared.hierarchy.ConstantsMap;
import com.evrolia.hdt.shared.hierarchy.HierarchyQueryContext;
import com.evrolia.hdt.shared.hierarchy.IntegerRange;
import com.evrolia.hdt.vhdl.vhdl.BlockConfiguration;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class LoopedGeneration extends Composite {

	public LoopedGeneration(EObject statement, ConstantsMap constants, BlockConfiguration blockConfiguration) {
		super(NodeKind.LOOP_GENERATION, statement, constants, blockConfiguration);
	}

	public LoopedGeneration(EObject statement, ConstantsMap constants) {
		this(statement, constants, null);
	}

	/**
	 * Upper bound on the range size handed to elaboration; limitRange trims larger ranges.
	 */
	private static final int maxLoopSize = 100;

	/**
	 * Null until getRange finds a range; a null result is not stored, so later calls query the
	 * context again.
	 */
	private IntegerRange cachedRange = null;

	public IntegerRange getRange(HierarchyQueryContext context) {
		if (cachedRange == null) {
			cachedRange = context.rangeOfLoopedGeneration(this);
		}
		return cachedRange;
	}

	@Override
	public List<InstantiatedNode> elaborate(HierarchyQueryContext context) {
		IntegerRange range = context.rangeOfLoopedGeneration(this);
		if (range == null) {
			return List.of(Leaf.unresolved(getStatementProxy(), getConstants()));
		}
		return context.elaborate(this, limitRange(range));
	}

	protected IntegerRange limitRange(IntegerRange range) {
		// Example: an increasing range starting at 0 with size 250 becomes create(0, 100, true); a
		// decreasing range starting at 300 becomes create(300, 200, false).
		if (range.getSize() > maxLoopSize) {
			int left = range.left();
			int step = range.increasing() ? maxLoopSize : -maxLoopSize;

			return IntegerRange.create(range.left(), left + step, range.increasing());

		}
		return range;

	}

	@Override
	public int hashCode() {
		// Adds no fields to equality or hashing; cachedRange is derived state and is excluded.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		return true;
	}
}
