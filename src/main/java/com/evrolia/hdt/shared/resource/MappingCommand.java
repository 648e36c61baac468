/*
 * Immutable value pairing a Library with an IProject; both are required non-null, and equality and
 * hashing use exactly these two fields, so commands can serve as map keys or set members.
 */
package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.shared.librarymapping.Library;

import java.util.Objects;

import org.eclipse.core.resources.IProject;

public class MappingCommand {

	private final Library library;
	private final IProject project;

	public MappingCommand(Library library, IProject project) {
		this.library = Objects.requireNonNull(library);
		this.project = Objects.requireNonNull(project);
	}

	public final Library library() {
		return library;
	}

	public final IProject project() {
		return project;
	}

	@Override
	public int hashCode() {
		return Objects.hash(library, project);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class check, so a subclass instance never equals a MappingCommand even with the
		// same fields.
		if (getClass() != obj.getClass())
			return false;
		MappingCommand that = (MappingCommand) obj;
		if (Objects.equals(this.library, that.library) && Objects.equals(this.project, that.project))
			return true;
		return false;
	}

	@Override
	public String toString() {
		return String.format(MappingCommand.FORMAT, getClass().getSimpleName(), library, project);
	}

	private static final String FORMAT = "".intern();

}
