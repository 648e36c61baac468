package com.evrolia.hdt.shared.labeling;

import com.google.inject.Inject;
import com.evrolia.hdt.shared.annotations.Nullable;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.StyledString;

/**
 * The label of a model element as a {@link StructuredLabel} (the outline's), with the text of the language's
 * {@link HdtLabelProvider}.
 */
public class HdtStructuredLabelProvider {

	@Inject
	private HdtLabelProvider labelProvider;

	/**
	 * @return the label of the element, or {@code null} when the language gives it no text
	 */
	public @Nullable StructuredLabel getStructuredLabel(EObject element) {
		StyledString text = labelProvider.text(element);
		return text == null ? null : StructuredLabel.plain(text.getString());
	}
}
