package com.evrolia.hdt.shared.scoping;

import com.evrolia.hdt.shared.validation.HdtEObjectDiagnostic;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.diagnostics.Severity;

public final class LinkingErrorDiagnostic extends HdtEObjectDiagnostic {

	private String cachedText = null;

	/**
	 * Records a linking error whose equality and hash both come from its text, so two diagnostics
	 * with the same text count as duplicates in hash-based collections.
	 */
	public LinkingErrorDiagnostic(final Severity severity, final String message, final String uriToProblem, final EObject source,
			final EStructuralFeature feature, final int offset, final String[] issueData) {
		super(severity, message, uriToProblem, source, feature, offset, issueData);
	}

	@Override
	public int hashCode() {
		// Hashes the same text that equals compares, which keeps the two consistent.
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// An object of any other class is never equal, even when its text is the same.
		if (obj instanceof LinkingErrorDiagnostic) {
			return toString().equals(((LinkingErrorDiagnostic) obj).toString());
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// the text of the superclass is computed once and cached
		if (cachedText == null) {
			cachedText = super.toString();
		}
		return cachedText;
	}
}
