/*
 * Carries the parts of a hover: a label, an initial value, documentation, type information, a
 * typed declaration and the text region the hover applies to. Subclasses set the fields through
 * the full constructor or directly, since the fields are protected. The public getters only read
 * the fields, and any part that was never set comes back as null.
 */
package com.evrolia.hdt.shared.editor.hover;

import org.eclipse.xtext.util.ITextRegion;

public abstract class HdlHover {

	protected String basicLabel;
	protected String initialValue;
	protected String documentation;
	protected String typeInformation;
	protected String typedDeclaration;
	protected ITextRegion hoverRegion;

	/**
	 * Leaves every field null; EmptyHover relies on this.
	 */
	protected HdlHover() {
	}

	protected HdlHover(String basicLabel, String initialValue, String documentation, String typeInformation,
			String typedDeclaration, ITextRegion hoverRegion) {
		super();
		this.basicLabel = basicLabel;
		this.initialValue = initialValue;
		this.documentation = documentation;
		this.typeInformation = typeInformation;
		this.typedDeclaration = typedDeclaration;
		this.hoverRegion = hoverRegion;
	}

	public String getBasicLabel() {
		return basicLabel;
	}

	public String getDocumentation() {
		return documentation;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public String getTypeInformation() {
		return typeInformation;
	}

	public String getTypedDeclaration() {
		return typedDeclaration;
	}

	public ITextRegion getHoverRegion() {
		return hoverRegion;
	}

}
