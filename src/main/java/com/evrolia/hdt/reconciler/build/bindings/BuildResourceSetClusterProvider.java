package com.evrolia.hdt.reconciler.build.bindings;

/**
 * Stand-in for the reconciler's provider of the build's resource set cluster (the reconciler's build engine is not
 * part of this tree); the build scheduler is handed it.
 */
public class BuildResourceSetClusterProvider {
}
