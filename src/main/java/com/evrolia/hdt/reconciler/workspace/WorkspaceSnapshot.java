package com.evrolia.hdt.reconciler.workspace;

/**
 * The state of the workspace's resources at one moment, to compare with an earlier one.
 */
public interface WorkspaceSnapshot {

	/**
	 * @return the resources that changed or were deleted since the given, earlier snapshot
	 */
	Changes changesSince(WorkspaceSnapshot snapshot);
}
