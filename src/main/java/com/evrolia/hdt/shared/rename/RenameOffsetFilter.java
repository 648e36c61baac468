package com.evrolia.hdt.shared.rename;

import org.eclipse.xtext.resource.XtextResource;

/**
 * Basic implementation of a filter which accept all positions to rename a symbol.
 */
public class RenameOffsetFilter {

  public boolean canRenameAtOffset(XtextResource resource, int offset) {
    return true;
  }
}
