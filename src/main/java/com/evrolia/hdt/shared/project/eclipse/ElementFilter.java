package com.evrolia.hdt.shared.project.eclipse;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Collects the issues found while the elements of a project description are matched, and holds back the values
 * built from a description that has issues.
 */
class ElementFilter {

	private final List<ProjectDescriptionParseIssue> issues = new ArrayList<>();

	boolean hasIssues() {
		return !issues.isEmpty();
	}

	/**
	 * @return the built value, or nothing if an issue was found
	 */
	<T> Optional<T> optional(Supplier<T> value) {
		return hasIssues() ? Optional.empty() : Optional.of(value.get());
	}

	void fieldIssue(ParsedElement element, String message) {
		issues.add(new FieldParseIssue(ProjectDescriptionParseIssue.Kind.INVALID_FIELD,
				EclipseProjectDescriptionParser.pathOf(element.element), message));
	}

	void duplicateField(Element element) {
		issues.add(new FieldParseIssue(ProjectDescriptionParseIssue.Kind.DUPLICATE_FIELD,
				EclipseProjectDescriptionParser.pathOf(element), element.getTagName()));
	}

	void unexpectedField(Element element) {
		issues.add(new FieldParseIssue(ProjectDescriptionParseIssue.Kind.UNEXPECTED_FIELD,
				EclipseProjectDescriptionParser.pathOf(element), element.getTagName()));
	}

	void missingField(Node enclosingElement, String field) {
		issues.add(new FieldParseIssue(ProjectDescriptionParseIssue.Kind.MISSING_FIELD,
				EclipseProjectDescriptionParser.pathOf(enclosingElement), field));
	}

	/**
	 * @return the exception that reports all the issues found
	 */
	ParseException toParseException() {
		String message = issues.stream().map(issue -> issue.kind() + " " + issue.fieldName() + " " + issue.message())
				.collect(Collectors.joining("\n"));
		return new ParseException(message, List.copyOf(issues));
	}
}
