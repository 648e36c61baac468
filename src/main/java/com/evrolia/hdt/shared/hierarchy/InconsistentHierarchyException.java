package com.evrolia.hdt.shared.hierarchy;

/**
 * Exception thrown in case of an inconsistent hierarchy state
 */
public class InconsistentHierarchyException extends RuntimeException {

    private static final long serialVersionUID = 1L;

}
