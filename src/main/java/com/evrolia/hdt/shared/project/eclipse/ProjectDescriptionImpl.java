/*
 * An immutable value holding a parsed Eclipse project description: its name, base location,
 * referenced projects, linked resources, natures, build commands and build comments. The
 * constructor stores the given collections as they are, with no copies, since their types are
 * Guava's immutable collections. Equality is by value over all seven fields, so two descriptions
 * read from the same content are interchangeable as map keys.
 */
package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;

/**
 * The {@link EclipseProjectDescription} value that {@link ProjectDescriptionBuilder} builds.
 */
final class ProjectDescriptionImpl extends EclipseProjectDescription {

	private final String name;
	private final URI projectBase;
	private final ImmutableSet<String> projects;
	private final ImmutableSet<LinkedResource> linkedResources;
	private final ImmutableSet<String> natures;
	private final ImmutableSet<BuildCommand> buildCommands;
	private final ImmutableList<String> buildComments;

	/**
	 * Callers must pass non-null values, because equals dereferences every field. Any set or list
	 * argument is kept as given.
	 */
	ProjectDescriptionImpl(String name, URI projectBase, ImmutableSet<String> projects,
			ImmutableSet<LinkedResource> linkedResources, ImmutableSet<String> natures,
			ImmutableSet<BuildCommand> buildCommands, ImmutableList<String> buildComments) {
		this.name = name;
		this.projectBase = projectBase;
		this.projects = projects;
		this.linkedResources = linkedResources;
		this.natures = natures;
		this.buildCommands = buildCommands;
		this.buildComments = buildComments;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public URI projectBase() {
		return projectBase;
	}

	@Override
	public ImmutableSet<String> projects() {
		return projects;
	}

	@Override
	public ImmutableSet<LinkedResource> linkedResources() {
		return linkedResources;
	}

	@Override
	public ImmutableSet<String> natures() {
		return natures;
	}

	@Override
	public ImmutableSet<BuildCommand> buildCommands() {
		return buildCommands;
	}

	@Override
	public ImmutableList<String> buildComments() {
		return buildComments;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Any EclipseProjectDescription can be equal to this one, not only this class, because the
		// other side is read only through its accessor methods.
		if (!(obj instanceof EclipseProjectDescription)) {
			return false;
		}
		EclipseProjectDescription that = (EclipseProjectDescription) obj;
		// Set fields compare by content, whatever their order, but buildComments is a list, so the
		// same comments in another order make the descriptions differ.
		return name.equals(that.name()) && projectBase.equals(that.projectBase()) && projects.equals(that.projects())
				&& linkedResources.equals(that.linkedResources()) && natures.equals(that.natures())
				&& buildCommands.equals(that.buildCommands()) && buildComments.equals(that.buildComments());
	}

	@Override
	public int hashCode() {
		// The same seven fields as equals, so descriptions that equals accepts from this class
		// hash alike.
		return Objects.hash(name, projectBase, projects, linkedResources, natures, buildCommands, buildComments);
	}
}
