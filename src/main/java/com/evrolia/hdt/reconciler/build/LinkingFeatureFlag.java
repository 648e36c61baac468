package com.evrolia.hdt.reconciler.build;

/**
 * Stand-in for the reconciler's switch of the linking during the build (the reconciler's build engine is not part of
 * this tree); the host binds it.
 */
public interface LinkingFeatureFlag {

	/**
	 * @return whether the build links the projects after indexing
	 */
	boolean useParallelLinking();
}
