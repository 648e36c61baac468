package com.evrolia.hdt.shared.project.eclipse;

/**
 * An issue found while reading a project description.
 */
public abstract class ProjectDescriptionParseIssue {

	/**
	 * The kinds of issues.
	 */
	public enum Kind {
		/** A required field is missing. */
		MISSING_FIELD,
		/** A field occurs more than once. */
		DUPLICATE_FIELD,
		/** A field that does not belong where it is. */
		UNEXPECTED_FIELD,
		/** A field whose content is wrong. */
		INVALID_FIELD
	}

	public abstract Kind kind();

	/**
	 * @return the path of the field that the issue is about
	 */
	public abstract String fieldName();

	public abstract String message();
}
