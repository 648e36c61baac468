package com.evrolia.hdt.shared.hierarchy;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.naming.IQualifiedNameProvider;

public interface IHierarchyLabelHelper {

    /**
     * Translates an EObject to its corresponding hierarchy label. This is used for instance labels and block labels
     * e.g., a label is the name of the instance.
     */
    public String getBlockQn(EObject blockEObject, IQualifiedNameProvider qualifiedNameProvider);

    /**
     * Translates an instance to the corresponding declaration (HdlDeclaration).
     */
    public default EObject getDecl(EObject instance) {
        return instance;
    }
}
