/*
 * Declares how validation code reports issues. A caller can mark a feature at an index or a raw
 * offset and length. The two abstract addIssue methods are the only sinks; every default method
 * funnels into one of them, directly or through KeywordIssues. The default methods pass the
 * message arguments through KeywordIssues.fixNulls before forwarding.
 */
package com.evrolia.hdt.shared.validation;

import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.nodemodel.ICompositeNode;

/**
 * A common type for validation acceptors in HDT.
 */
public interface HdtValidationAcceptor {

	public void addIssue(EObject source, EStructuralFeature feature, int index, HdtValidationInfo validationInfo,
			String... args);

	public void addIssue(EObject source, int offset, int length, HdtValidationInfo validationInfo, String... args);

	default public void addIssue(EObject diagnosedObject, EStructuralFeature feature, HdtValidationInfo validationInfo, String... args) {
		// Index -1 asks for no particular occurrence of the feature.
		addIssue(diagnosedObject, feature, -1, validationInfo, KeywordIssues.fixNulls(args));
	}

	/**
	 * Reports a zero-length issue at the start of the object's text; if the object has no node,
	 * nothing is reported.
	 */
	default public void addIssueWithoutsquiggle(EObject diagnosedObject, HdtValidationInfo validationInfo, String... args) {
		ICompositeNode node = HdtNodeModelUtils.findActualNodeFor(diagnosedObject);
		if (node != null) {
			addIssue(diagnosedObject, node.getOffset(), 0, validationInfo, KeywordIssues.fixNulls(args));
		}
	}

	default public void addIssue(EObject diagnosedObject, HdtValidationInfo validationInfo, String... args) {
		// A null feature marks the whole object; fixNulls runs in the called overload.
		addIssue(diagnosedObject, null, validationInfo, args);
	}

	default public void addIssueIfKeyword(EObject diagnosedObject, Keyword keyword,
			HdtValidationInfo validationCheck, String... args) {
		KeywordIssues.addIssueOnKeyword(this, diagnosedObject, keyword, false, validationCheck, args);
	}

	/**
	 * Differs from addIssueIfKeyword only in passing true instead of false to KeywordIssues.
	 */
	default public void addIssueOnKeyword(EObject diagnosedObject, Keyword keyword,
			HdtValidationInfo validationCheck, String... args) {
		KeywordIssues.addIssueOnKeyword(this, diagnosedObject, keyword, true, validationCheck, args);
	}
}
