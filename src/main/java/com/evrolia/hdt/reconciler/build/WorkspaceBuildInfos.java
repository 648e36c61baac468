package com.evrolia.hdt.reconciler.build;

/**
 * Stand-in for the reconciler's build information of the workspace (the reconciler's build engine is not part of
 * this tree); the build scheduler is handed it.
 */
public class WorkspaceBuildInfos {
}
