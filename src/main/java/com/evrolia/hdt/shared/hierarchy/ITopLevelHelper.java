package com.evrolia.hdt.shared.hierarchy;

import org.eclipse.emf.ecore.EClass;

public interface ITopLevelHelper {

    /**
     * @returns true iff the eclass can be a top-level in the hierarchy viewer
     */
    public boolean isAllowed(final EClass eClass);
}
