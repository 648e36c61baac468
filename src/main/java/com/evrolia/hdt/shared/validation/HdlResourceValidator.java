/*
 * Xtext resource validator base that never hands out a null issue list. It provides helpers to
 * narrow issues to syntactic ones and to read a per-resource error-suppression flag from the
 * resource set's adapters.
 */
package com.evrolia.hdt.shared.validation;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.evrolia.hdt.shared.resource.SuppressErrorsPropertyAdapter;

import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.service.OperationCanceledError;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.validation.CheckMode;
import org.eclipse.xtext.validation.Issue;
import org.eclipse.xtext.validation.ResourceValidatorImpl;

public abstract class HdlResourceValidator extends ResourceValidatorImpl {

  @Override
  public List<Issue> validate(Resource resource, CheckMode mode,
      CancelIndicator mon) throws OperationCanceledError {
    List<Issue> issues = super.validate(resource, mode, mon);
    // A null from the superclass becomes an immutable empty list, so callers can iterate without a
    // null check.
    if (issues == null) {
      issues = ImmutableList.of();
    }
    return issues;
  }

  protected final List<Issue> filterIssues(List<Issue> allIssues,
      boolean onlySyntacticIssues) {
    if (onlySyntacticIssues) {
      // The filtered result is an immutable copy, while the unfiltered path returns the caller's
      // own list.
      return ImmutableList.copyOf(Iterables.filter(allIssues, IsSyntacticIssue.INSTANCE));
    }
    return allIssues;
  }
  
  public static Boolean shouldSuppressErrors(Resource resource) {
	  // Uses whichever matching adapter is found first and gives false when none is attached; the
	  // resource must belong to a resource set.
	  return resource.getResourceSet().eAdapters().stream()
			  .filter(SuppressErrorsPropertyAdapter.class::isInstance)
			  .findAny()
			  .map(SuppressErrorsPropertyAdapter.class::cast)
			  .map(adapter->adapter.suppressErrors(resource.getURI()))
			  .orElse(false);
  }
}
