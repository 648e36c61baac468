package com.evrolia.hdt.reconciler.build;

/**
 * Stand-in for the reconciler's access to the index of a headless build (the reconciler's build engine is not part
 * of this tree); the build scheduler is handed it and gives it back.
 */
public class HeadlessIndexAccess {
}
