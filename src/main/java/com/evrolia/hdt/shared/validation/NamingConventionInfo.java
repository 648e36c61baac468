package com.evrolia.hdt.shared.validation;

import com.google.auto.value.AutoValue;

import org.eclipse.emf.ecore.EObject;

/**
 * Naming convention information per declaration type. Used to define naming
 * conventions and construct sentence describing them.
 * 
 */
@AutoValue
@SuppressWarnings("restriction")
public abstract class NamingConventionInfo {

    /**
     * The {@link EClass#getInstanceClass() instance Class} of the declaration
     * at the root of an inheritance hierarchy.
     */
    public abstract Class<? extends EObject> declarationClass();

    /**
     * Naming parameter of regular expression for the declaration.
     */
    public abstract String regexParameter();

    /**
     * Text shown for the declaration.
     */
    public abstract String displayString();

    /**
     * @return a new {@link NamingConventionInfo}.
     */
    public static NamingConventionInfo create(
            Class<? extends EObject> declarationClass, String regexParameter,
            String displayString) {
        return new AutoValue_NamingConventionInfo(declarationClass,
                regexParameter, displayString);
    }

}
