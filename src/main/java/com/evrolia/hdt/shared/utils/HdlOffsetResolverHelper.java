package com.evrolia.hdt.shared.utils;

import com.google.inject.Inject;

import java.util.Optional;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.resource.EObjectAtOffsetHelper;
import org.eclipse.xtext.resource.XtextResource;

public class HdlOffsetResolverHelper implements EvroliaHelper {

  @Inject
  private EObjectAtOffsetHelper objectAtOffsetHelper;

  public Optional<EObject> getEObject(XtextResource xtextResource, int offset) {
    return getEObject(objectAtOffsetHelper, xtextResource, offset);
  }

  /**
   * Return the EObject at the given offset.
   *
   * Return Optional.empty() if the offset is on a hidden leaf or keyword, or if there is no EObject at the given
   * offset. If there are multiple EObjects, returns the most semantically interesting one, i.e. the reference if
   * possible.
   */
  protected Optional<EObject> getEObject(EObjectAtOffsetHelper offsetHelper, XtextResource xtextResource, int offset) {
    if (isHiddenLeafOrKeyword(xtextResource, offset)) {
      return Optional.empty();
    }
    EObject crossRef = offsetHelper.resolveCrossReferencedElementAt(xtextResource, offset);
    if (crossRef != null) {
      return Optional.of(crossRef);
    }
    return Optional.ofNullable(offsetHelper.resolveElementAt(xtextResource, offset));
  }

  /**
   * Return the leaf node at the given offset.
   * Can return empty if there is no parse result or no leaf node at the given offset.
   */
  public Optional<ILeafNode> toNode(XtextResource xtextResource, int offset) {
    if (xtextResource == null) {
      return Optional.empty();
    }
    IParseResult parseResult = xtextResource.getParseResult();
    if (parseResult == null) {
      return Optional.empty();
    }
    return Optional.ofNullable(HdtNodeModelUtils.findLeafNodeAtOffset(parseResult.getRootNode(), offset));
  }

  /**
   * Figure out whether a certain offset is on a keyword or a hidden leaf.
   */
  public boolean isHiddenLeafOrKeyword(XtextResource xtextResource, int offset) {
    return isHiddenLeafOrKeyword(xtextResource, offset, false);
  }

  /**
   * Figure out whether a certain offset is on a keyword or a hidden leaf.
   *
   * If not strict, this will return true when:
   * <ul>
   * <li>the offset is on a hidden leaf or
   * <li>the offset is on a keyword.
   * </ul>
   *
   * If strict, this will return true when:
   * <ul>
   * <li>the offset is on a hidden leaf or keyword, but not at its start, or
   * <li>the offset is at the start of a hidden leaf or keyword and just after a keyword.
   * </ul>
   */
  public boolean isHiddenLeafOrKeyword(XtextResource xtextResource, int offset, boolean strict) {
    Optional<ILeafNode> node = toNode(xtextResource, offset);
    if (!node.isPresent()) {
      return false;
    }
    ILeafNode leaf = node.get();
    if (leaf.isHidden() && !strict) {
      return true;
    }
    if ((leaf.isHidden() || leaf.getGrammarElement() instanceof Keyword) && strict) {
      if (leaf.getOffset() != offset) {
        return true;
      }
      // At the start of the leaf, decide by the leaf just before the offset.
      if (leaf.getText().length() > 0 && offset > 0) {
        leaf = HdtNodeModelUtils.findLeafNodeAtOffset(xtextResource.getParseResult().getRootNode(), offset - 1);
        if (leaf == null) {
          return true;
        }
      } else {
        return true;
      }
    }
    return leaf.getGrammarElement() instanceof Keyword;
  }

}
