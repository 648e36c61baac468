package com.evrolia.hdt.shared.labeling;

import com.google.inject.Inject;
import com.evrolia.hdt.shared.annotations.Nullable;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.StyledString;

/**
 * The label text of a model element (the first line of its hover), from the language's {@link SharedLabelProvider}.
 */
public class SharedLabelComputer {

	@Inject
	private SharedLabelProvider labelProvider;

	/**
	 * @return the text of the element's label, or {@code null} when the language gives it none
	 */
	public @Nullable String getLabelText(EObject element) {
		StyledString text = labelProvider.text(element);
		return text == null ? null : text.getString();
	}
}
