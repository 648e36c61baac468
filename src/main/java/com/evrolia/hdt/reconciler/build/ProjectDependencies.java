package com.evrolia.hdt.reconciler.build;

/**
 * Stand-in for the reconciler's dependencies between projects (the reconciler's build engine is not part of this
 * tree); an incremental build is handed them.
 */
public interface ProjectDependencies {
}
