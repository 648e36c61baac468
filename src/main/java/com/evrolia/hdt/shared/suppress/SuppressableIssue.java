/*
 * Wraps an existing Xtext issue so that its runtime type marks it as suppressed. The private
 * constructor means makeSuppressed is the only way to create one, and isSuppressed only checks
 * that type. Every overridden getter forwards to the wrapped issue, so a wrapper reports the same
 * code, location, message and severity as the issue it wraps.
 */
package com.evrolia.hdt.shared.suppress;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.diagnostics.Severity;
import org.eclipse.xtext.validation.CheckType;
import org.eclipse.xtext.validation.Issue;

/**
 * Marker class to denote Issues which should be suppressed. Also provides a
 * consistent means for instantiating new issues intended for producing
 * suppressions.
 * <p>
 * Textual updates to {@link SuppressableIssue} are made via the
 * SuppressableIssueUpdater.
 */
public final class SuppressableIssue extends Issue.IssueImpl {

	/**
	 * The wrapped issue, which every overridden getter reads.
	 */
	private final Issue delegate;

	private SuppressableIssue(final Issue issue) {
		delegate = issue;
	}

	/**
	 * Wrapping an issue that is already a SuppressableIssue nests the two wrappers, and the result
	 * still reports the innermost values.
	 */
	public static Issue.IssueImpl makeSuppressed(final Issue issue) {
		return new SuppressableIssue(issue);
	}

	/**
	 * A plain IssueImpl with identical values is not suppressed; only instances created by
	 * makeSuppressed count.
	 */
	public static boolean isSuppressed(final Issue issue) {
		return issue instanceof SuppressableIssue;
	}

	@Override
	public String getCode() {
		return delegate.getCode();
	}

	@Override
	public Integer getColumn() {
		return delegate.getColumn();
	}

	@Override
	public Integer getColumnEnd() {
		return delegate.getColumnEnd();
	}

	@Override
	public String[] getData() {
		return delegate.getData();
	}

	@Override
	public Integer getLength() {
		return delegate.getLength();
	}

	@Override
	public Integer getLineNumber() {
		return delegate.getLineNumber();
	}

	@Override
	public Integer getLineNumberEnd() {
		return delegate.getLineNumberEnd();
	}

	@Override
	public String getMessage() {
		return delegate.getMessage();
	}

	@Override
	public Integer getOffset() {
		return delegate.getOffset();
	}

	@Override
	public Severity getSeverity() {
		return delegate.getSeverity();
	}

	@Override
	public CheckType getType() {
		return delegate.getType();
	}

	@Override
	public URI getUriToProblem() {
		return delegate.getUriToProblem();
	}

	@Override
	public boolean isSyntaxError() {
		return delegate.isSyntaxError();
	}

}
