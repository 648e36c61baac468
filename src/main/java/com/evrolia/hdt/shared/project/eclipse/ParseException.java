/*
 * Checked exception for failed project description parsing that can carry a list of
 * ProjectDescriptionParseIssue entries. The constructors without an issues argument store an empty
 * immutable list.
 */
package com.evrolia.hdt.shared.project.eclipse;

import java.util.List;
import java.util.stream.Collectors;

public class ParseException extends Exception {

	private static final long serialVersionUID = -8483813308270421108L;

	private final List<ProjectDescriptionParseIssue> issues;

	ParseException(String message) {
		this(message, (Throwable) null);
	}

	ParseException(String message, Throwable cause) {
		this(message, cause, List.of());
	}

	ParseException(String message, List<ProjectDescriptionParseIssue> issues) {
		this(message, null, issues);
	}

	private ParseException(String message, Throwable cause, List<ProjectDescriptionParseIssue> issues) {
		super(message, cause);
		this.issues = issues;
	}

	public List<ProjectDescriptionParseIssue> getIssues() {
		return issues;
	}

	public List<ProjectDescriptionParseIssue> getIssues(ProjectDescriptionParseIssue.Kind kind) {
		// Filters by kind into a new list and leaves the stored list unchanged.
		return issues.stream().filter(issue -> issue.kind() == kind).collect(Collectors.toList());
	}

}
