/*
 * Abstract receiver for three kinds of linking output: symbol table entries contributed for an
 * object handle, the resolved targets of one reference of an EObject together with the scope
 * searched, and linking issues.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.issues.LinkingIssue;
import com.evrolia.hdt.shared.linking.scope.Scope;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Receives result of a linking run.
 */
abstract class LinkingSink {
    abstract void addEntries(ObjectHandle object, SymbolTableEntries contributions);
    abstract void link(EObject object, EReference reference, Scope candidateScope, ObjectHandles result);
    abstract void addIssue(LinkingIssue issue);
}
