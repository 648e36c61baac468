package com.evrolia.hdt.reconciler.validation;

import org.eclipse.xtext.util.ITextRegion;
import org.eclipse.xtext.validation.Issue;

/**
 * Moves the issues of a document that is being edited to the place their text has moved to.
 */
public class IssueUpdater {

	/**
	 * @return a copy of the issue at the new offset and length
	 */
	protected Issue doGetUpdatedIssue(Issue issue, ITextRegion newLocationOfIssue) {
		Issue.IssueImpl updatedIssue = new Issue.IssueImpl();
		updatedIssue.setCode(issue.getCode());
		updatedIssue.setData(issue.getData());
		updatedIssue.setMessage(issue.getMessage());
		updatedIssue.setSeverity(issue.getSeverity());
		updatedIssue.setType(issue.getType());
		updatedIssue.setUriToProblem(issue.getUriToProblem());
		updatedIssue.setSyntaxError(issue.isSyntaxError());
		updatedIssue.setLineNumber(issue.getLineNumber());
		updatedIssue.setColumn(issue.getColumn());
		updatedIssue.setLineNumberEnd(issue.getLineNumberEnd());
		updatedIssue.setColumnEnd(issue.getColumnEnd());
		updatedIssue.setOffset(newLocationOfIssue.getOffset());
		updatedIssue.setLength(newLocationOfIssue.getLength());
		return updatedIssue;
	}
}
