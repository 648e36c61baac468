package com.evrolia.hdt.reconciler.build;

/**
 * Stand-in for the reconciler's build threads (the reconciler's build engine is not part of this tree); the build
 * scheduler is handed them.
 */
public class BuildThreads {
}
