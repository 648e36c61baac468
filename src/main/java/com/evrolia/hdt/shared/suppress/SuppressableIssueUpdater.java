/*
 * Moves issues to a new text region. If the issue was suppressed, the relocated result from
 * IssueUpdater is wrapped again so isSuppressed still holds; any other issue takes the base
 * behavior unchanged.
 */
package com.evrolia.hdt.shared.suppress;

import com.evrolia.hdt.reconciler.validation.IssueUpdater;

import org.eclipse.xtext.util.ITextRegion;
import org.eclipse.xtext.validation.Issue;

public class SuppressableIssueUpdater extends IssueUpdater {

	@Override
	protected Issue doGetUpdatedIssue(final Issue issue, final ITextRegion newLocationOfIssue) {
		if (issue instanceof SuppressableIssue) {
			final Issue.IssueImpl updatedIssue = SuppressableIssue.makeSuppressed(super.doGetUpdatedIssue(issue, newLocationOfIssue));
			updatedIssue.setOffset(Integer.valueOf(newLocationOfIssue.getOffset()));
			updatedIssue.setLength(Integer.valueOf(newLocationOfIssue.getLength()));
			return updatedIssue;
		}
		return super.doGetUpdatedIssue(issue, newLocationOfIssue);
	}

}
