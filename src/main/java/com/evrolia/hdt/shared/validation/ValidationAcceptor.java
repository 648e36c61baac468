package com.evrolia.hdt.shared.validation;

/**
 * Aggregated interface for validation acceptors.
 */
public interface ValidationAcceptor extends HdtValidationAcceptor, ValidationSession {
}
