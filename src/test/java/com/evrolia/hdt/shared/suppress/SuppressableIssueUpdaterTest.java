/*
 * Checks that SuppressableIssueUpdater.doGetUpdatedIssue moves an issue to a new region and keeps
 * its code, message and severity. It also checks that the update keeps the suppressed mark of a
 * suppressed issue and adds none to a plain one.
 */
package com.evrolia.hdt.shared.suppress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.xtext.diagnostics.Severity;
import org.eclipse.xtext.util.TextRegion;
import org.eclipse.xtext.validation.Issue;
import org.junit.jupiter.api.Test;

class SuppressableIssueUpdaterTest {

	/** A moved issue keeps its data and takes the new place; a suppressed one stays suppressed. */
	@Test
	void movesIssuesAndKeepsThemSuppressed() {
		Issue.IssueImpl issue = new Issue.IssueImpl();
		issue.setCode("c1");
		issue.setMessage("m");
		issue.setSeverity(Severity.WARNING);
		issue.setOffset(3);
		issue.setLength(2);
		SuppressableIssueUpdater updater = new SuppressableIssueUpdater();

		// The region's offset 10 and length 4 replace the old 3 and 2.
		Issue moved = updater.doGetUpdatedIssue(SuppressableIssue.makeSuppressed(issue), new TextRegion(10, 4));
		assertTrue(SuppressableIssue.isSuppressed(moved));
		assertEquals(10, moved.getOffset());
		assertEquals(4, moved.getLength());
		assertEquals("c1", moved.getCode());
		assertEquals(Severity.WARNING, moved.getSeverity());

		// The same original issue gives an unsuppressed result here, so makeSuppressed above left
		// the original unmarked.
		Issue plain = updater.doGetUpdatedIssue(issue, new TextRegion(7, 1));
		assertFalse(SuppressableIssue.isSuppressed(plain));
		assertEquals(7, plain.getOffset());
		assertEquals("m", plain.getMessage());
	}
}
