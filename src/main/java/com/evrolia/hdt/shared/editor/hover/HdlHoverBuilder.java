/*
 * Collects the same six hover parts as HdlHover through setters that each return this, so calls
 * can be chained. Subclasses build the concrete hover through build. Any part that is never set
 * stays null, and setting a part twice keeps the last value. HdlHoverComputer fills a builder in
 * computeGenericHover.
 */
package com.evrolia.hdt.shared.editor.hover;

import org.eclipse.xtext.util.ITextRegion;

public abstract class HdlHoverBuilder {

	protected String basicLabel;
	protected String initialValue;
	protected String documentation;
	protected String typeInformation;
	protected String typedDeclaration;
	protected ITextRegion hoverRegion;

	protected HdlHoverBuilder() {
	}

	/**
	 * The subclass decides which HdlHover type is made from the collected fields.
	 */
	public abstract HdlHover build();

	public HdlHoverBuilder setBasicLabel(final String basicLabel) {
		this.basicLabel = basicLabel;
		return this;
	}

	public HdlHoverBuilder setInitialValue(final String initialValue) {
		this.initialValue = initialValue;
		return this;
	}

	public HdlHoverBuilder setDocumentation(final String documentation) {
		this.documentation = documentation;
		return this;
	}

	public HdlHoverBuilder setTypeInformation(final String typeInformation) {
		this.typeInformation = typeInformation;
		return this;
	}

	public HdlHoverBuilder setTypedDeclaration(final String typedDeclaration) {
		this.typedDeclaration = typedDeclaration;
		return this;
	}

	public HdlHoverBuilder setHoverRegion(final ITextRegion hoverRegion) {
		this.hoverRegion = hoverRegion;
		return this;
	}

}
