package com.evrolia.hdt.shared.documentation;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.xtext.naming.QualifiedName;

public abstract class DocumentationAnchor {
    public static DocumentationAnchor create(URI fileUri, QualifiedName declarationName,
            EClass declarationEClass) {
        return new ResourceEClassAnchor(fileUri, declarationName, declarationEClass);
    }

    /**
     * Returns the URI of the file where the declaration is located.
     */
    public abstract URI fileUri();

    /**
     * Returns the name of the declaration in the target artifact.
     */
    public abstract QualifiedName qualifiedName();

    /**
     * Returns the metamodel EClass of the declaration.
     */
    public abstract EClass eClass();

    /**
     * Returns the name of the file where the target artifact is in.
     */
    public String getFileName() {
        return fileUri().lastSegment();
    }

    public String toText() {
        return qualifiedName().toString();
    }

}
