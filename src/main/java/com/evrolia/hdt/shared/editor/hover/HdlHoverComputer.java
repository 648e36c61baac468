/*
 * Fills an HdlHoverBuilder from the model element under the hover. It asks the context's supplier
 * for the element and keeps it only when the element has a qualified name. It then adds the label,
 * initial value, documentation, type information, typed declaration and, optionally, the text
 * region. Subclasses supply the computeHover entry point and the lookups for the initial value and
 * the type declaration. Labels, documentation, names and offsets come from injected services, so
 * an instance must be created through Guice injection for those fields to be set.
 */
package com.evrolia.hdt.shared.editor.hover;

import com.google.inject.Inject;
import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.shared.labeling.SharedLabelComputer;
import com.evrolia.hdt.shared.utils.HdlOffsetResolverHelper;

import java.util.Objects;
import java.util.Optional;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.documentation.IEObjectDocumentationProvider;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.resource.ILocationInFileProvider;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.ITextRegion;

public abstract class HdlHoverComputer {

	@Inject
	protected SharedLabelComputer labelComputer;
	@Inject
	private IEObjectDocumentationProvider documentationProvider;
	@Inject
	private IQualifiedNameProvider nameProvider;
	@Inject
	private HdlOffsetResolverHelper offsetResolver;
	@Inject
	protected ILocationInFileProvider locationInFileProvider;

	public abstract HdlHover computeHover(HdlHoverContext hoverContext);

	/**
	 * Same as the three-argument form, with the hover region included.
	 */
	public void computeGenericHover(HdlHoverContext context, HdlHoverBuilder hoverBuilder) {
		computeGenericHover(context, hoverBuilder, true);
	}

	public void computeGenericHover(HdlHoverContext context, HdlHoverBuilder hoverBuilder, boolean withRegion) {
		// The supplier is called once per call. An empty Optional, or an element without a
		// qualified name, leaves the builder untouched.
		Optional<EObject> maybeEObject = context.eObjectSupplier().get();
		maybeEObject.filter(this::hasHover)
				.ifPresent(eObject -> {
					hoverBuilder.setBasicLabel(getFirstLine(eObject));
					// The fixed prefix is placed before whatever text the subclass returns.
					getInitialValue(eObject).ifPresent(initValue -> hoverBuilder.setInitialValue(initialValuePrefix + initValue));

					getDocumentation(eObject).ifPresent(hoverBuilder::setDocumentation);

					getTypeInformation(eObject).ifPresent(hoverBuilder::setTypeInformation);

					// The typed declaration is set only when the subclass finds a type declaration
					// and then also produces text for it; either step can come back empty.
					getTypeDeclaration(eObject)
							.ifPresent(typeDeclaration -> getTypeDeclarationInfo(eObject, typeDeclaration)
									.ifPresent(hoverBuilder::setTypedDeclaration));

					if (withRegion) {
						hoverBuilder.setHoverRegion(calculateSignificantTextRegion(
								(XtextResource) eObject.eResource(), context));
					}
				});
	}

	/**
	 * Looks up the leaf node in the context's resource at the hover offset and returns its region.
	 * ITextRegion.EMPTY_REGION is returned when no leaf is found there.
	 */
	protected ITextRegion calculateSignificantTextRegion(final XtextResource resource, final HdlHoverContext context) {

		Optional<ILeafNode> maybeNode = offsetResolver.toNode(context.resource(), context.hoverOffset());
		if (maybeNode.isPresent()) {
			return maybeNode.get().getTextRegion();
		}
		return ITextRegion.EMPTY_REGION;
	}

	protected abstract Optional<String> getInitialValue(EObject eObject);

	protected abstract Optional<String> getTypeDeclarationInfo(EObject eObject, EObject definingElement);

	protected abstract Optional<HdlDeclaration> getTypeDeclaration(EObject eObject);

	/**
	 * An element gets a hover only if the name provider gives it a fully qualified name; elements
	 * without one get none.
	 */
	protected boolean hasHover(EObject eObject) {
		if (nameProvider.getFullyQualifiedName(eObject) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Falls back to the EClass name when the label computer returns null, so the label is never
	 * null.
	 */
	protected String getFirstLine(EObject eObject) {
		String nodeHeader = labelComputer.getLabelText(eObject);
		if (nodeHeader != null) {
			return nodeHeader;
		}
		return eObject.eClass().getName();
	}

	protected Optional<String> getDocumentation(EObject eObject) {
		String documentation = documentationProvider.getDocumentation(eObject);
		// Documentation that is only whitespace counts as absent, so the builder keeps its
		// documentation unset.
		if (documentation != null && !documentation.trim().isEmpty()) {
			return Optional.of(documentation);
		}
		return Optional.empty();
	}

	protected Optional<String> getTypeInformation(EObject eObject) {
		Optional<HdlDeclaration> maybeTypeDeclaration = getTypeDeclaration(eObject);
		// Skips the case where the element is its own type declaration. A possible proxy is
		// resolved against the element's resource before its label is taken.
		return maybeTypeDeclaration
				.filter(typeDeclaration -> !Objects.equals(typeDeclaration, eObject))
				.map(typeDeclaration -> {
					EObject resolvedTypeDeclaration = EcoreUtil.resolve(typeDeclaration, eObject.eResource());
					return getFirstLine(resolvedTypeDeclaration);
				});
	}

	/**
	 * Uses the same seven-step mask cycle as the other decoders here, but with its own masks; it
	 * runs once to build the initial-value prefix when the class loads.
	 */
	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		// every character is xor-ed with the key and a rotating mask
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 112;
				break;
			case 1:
				mask = 34;
				break;
			case 2:
				mask = 7;
				break;
			case 3:
				mask = 48;
				break;
			case 4:
				mask = 91;
				break;
			case 5:
				mask = 9;
				break;
			default:
				mask = 13;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static final String initialValuePrefix = decode("", 29);

}
