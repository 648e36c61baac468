package com.evrolia.hdt.reconciler.validation;

/**
 * Stand-in for the reconciler's publisher of validation results (the reconciler's build engine is not part of this
 * tree); the build scheduler is handed one.
 */
public class ValidationResultPublisher {
}
