/*
 * Subclasses NodeEObjectRegion only to redeclare its protected setters in this package. Java
 * grants package-level access to protected members declared here, so other classes in this package
 * can set the leading and trailing hidden regions and the semantic and grammar elements. Each
 * override just passes through to the superclass.
 */
package com.evrolia.hdt.shared.formatting2;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.formatting2.regionaccess.IHiddenRegion;
import org.eclipse.xtext.formatting2.regionaccess.internal.NodeEObjectRegion;
import org.eclipse.xtext.formatting2.regionaccess.internal.NodeModelBasedRegionAccess;
import org.eclipse.xtext.nodemodel.INode;

/**
 * Makes the protected setters of {@link NodeEObjectRegion} accessible within this package.
 */
class SharedNodeEObjectRegion extends NodeEObjectRegion {

	/** Constructor */
	public SharedNodeEObjectRegion
		(NodeModelBasedRegionAccess regionAccess, 
		 INode root) 
	{
		// Passes the region access and root node straight to the superclass.
		super(regionAccess, root);
	}
	
	/** @see NodeEObjectRegion#setLeadingHiddenRegion(IHiddenRegion) */
	@Override
	protected void setLeadingHiddenRegion
		(IHiddenRegion leadingHiddenRegion) 
	{
		// Redeclared only so that classes in this package may call it.
		super.setLeadingHiddenRegion(leadingHiddenRegion);
	}
	
	/** @see NodeEObjectRegion#setSemanticElement(org.eclipse.emf.ecore.EObject)  */
	@Override
	protected void setSemanticElement(EObject semanticElement) {
		super.setSemanticElement(semanticElement);
	}
	
	/** @see NodeEObjectRegion#setGrammarElement(org.eclipse.emf.ecore.EObject)  */
	@Override
	protected void setGrammarElement(EObject grammarElement) {
		super.setGrammarElement(grammarElement);
	}
	
	/** @see NodeEObjectRegion#setTrailingHiddenRegion(IHiddenRegion)  */
	@Override
	protected void setTrailingHiddenRegion(IHiddenRegion trailingHiddenRegion) {
		// Like the other setters, it passes the value through unchanged.
		super.setTrailingHiddenRegion(trailingHiddenRegion);
	}
}
