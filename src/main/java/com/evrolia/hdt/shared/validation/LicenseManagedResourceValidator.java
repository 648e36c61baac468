/*
 * Final validator that returns no issues for resources whose suppression flag is set. Otherwise it
 * keeps only syntactic issues when the license manager's LSP flag is enabled.
 */
package com.evrolia.hdt.shared.validation;

import com.google.common.collect.ImmutableList;
import com.evrolia.hdt.shared.licensemanagement.LicenseManager;

import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.service.OperationCanceledError;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.validation.CheckMode;
import org.eclipse.xtext.validation.Issue;

public final class LicenseManagedResourceValidator extends HdlResourceValidator {

  @Override
  public List<Issue> validate(Resource resource, CheckMode mode,
      CancelIndicator mon) throws OperationCanceledError {
    // Validation runs before the suppression check, so a cancellation during validation propagates
    // either way.
    List<Issue> issues = super.validate(resource, mode, mon);
    try {
    	if (shouldSuppressErrors(resource))
    		return ImmutableList.of();
    } catch (OperationCanceledError e) {
    	// Cancellation raised while reading the suppression flag is passed on unchanged.
    	throw e;
	}
	  return filterIssues(issues, LicenseManager.get().isXilinxLspEnabled());
  }
}
