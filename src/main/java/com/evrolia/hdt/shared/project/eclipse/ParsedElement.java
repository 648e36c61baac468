/*
 * Wraps a non-null DOM element from a project description and hands its field and child matching
 * to static methods on EclipseProjectDescriptionParser.
 */
package com.evrolia.hdt.shared.project.eclipse;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * An {@link Element} parsed from a project description.
 */
class ParsedElement {
	final Element element;

	ParsedElement(Element e) {
		// A null element fails at construction, not on a later call.
		this.element = Objects.requireNonNull(e);
	}

	String tag() {
		return element.getTagName();
	}

	String text() {
		// Under DOM rules this is the text of all descendant nodes joined together, not only the
		// direct text.
		return element.getTextContent();
	}

	ElementMap match(
		final Set<String> tags,
		final Set<String> attr,
		final Set<String> sub,
		final ElementFilter f
	) {
		return EclipseProjectDescriptionParser.matchFields(element, tags, attr, sub, f);
	}

	List<ParsedElement> match(
		String tag,
		ElementFilter f
	) {
		return EclipseProjectDescriptionParser.childrenWithTag(element, tag, f);
	}
}
