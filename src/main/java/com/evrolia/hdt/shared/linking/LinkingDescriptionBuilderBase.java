/*
 * Convenience overloads that turn declarations and EObjects into handles and forward them to the
 * four-argument addDeclaration and the abstract blockingOperation variants. Overloads taking an
 * EObject create its handle and mark the declaration explicit, while the overload taking a ready
 * handle marks it implicit. Offsets default to the start of the declaration.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.symbol.Symbol;

import org.eclipse.emf.ecore.EObject;
import org.jspecify.nullness.Nullable;

public abstract class LinkingDescriptionBuilderBase extends LinkingBuilderBase
  implements LexicalDeclarationsBuilder {

  public ObjectHandle addDeclaration(HdlDeclaration declaration) {
    return addDeclaration(beginningOf(declaration), declaration.getName(), declaration);
  }

  public ObjectHandle addDeclaration(int offset, HdlDeclaration declaration) {
    return addDeclaration(offset, declaration.getName(), declaration);
  }

  public ObjectHandle addDeclaration(int offset, @Nullable String identifier, EObject declaration) {
    ObjectHandle h = handle(declaration);
    addDeclaration(offset, identifier, h, false);
    return h;
  }

  public void addDeclaration(int offset, String identifier, ObjectHandle declaration) {
    addDeclaration(offset, identifier, declaration, true);
  }

  public abstract void addAlias(Symbol alias, ObjectHandle declaration);

  /**
   * Uses the element's start offset as the key, so operations registered for the same element are
   * merged by the implementation.
   */
  public void blockingOperation(EObject expressionOrDeclaration, ObjectHandles declaredObjects,
    LinkingOperation computation) {
    blockingOperation(this.beginningOf(expressionOrDeclaration), declaredObjects, computation);
  }

  public abstract void blockingOperation(ObjectHandle objectToCompute, LinkingOperation computation);

  public abstract void blockingOperation(int offset, ObjectHandles objectsToCompute,
    LinkingOperation computation);

}
