package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.emf.common.util.URI;

/**
 * The description of an Eclipse project, as its .project file holds it: the name, the referenced projects, the linked
 * resources, the natures and the build commands. {@link #projectBase()} is where the project lies on disk.
 */
public abstract class EclipseProjectDescription {

	public abstract String name();

	/**
	 * @return the location of the project's folder
	 */
	public abstract URI projectBase();

	public abstract ImmutableSet<String> projects();

	public abstract ImmutableSet<LinkedResource> linkedResources();

	public abstract ImmutableSet<String> natures();

	public abstract ImmutableSet<BuildCommand> buildCommands();

	public abstract ImmutableList<String> buildComments();

	/**
	 * @return the platform resource URI of the project, under which its files are known
	 */
	public URI eclipseProjectUri() {
		return URI.createPlatformResourceURI(name(), true);
	}

	public static Builder builder() {
		return new ProjectDescriptionBuilder();
	}

	public abstract static class Builder {

		abstract Builder name(String name);

		abstract Builder projectBase(URI projectBase);

		abstract Builder projects(Set<String> projects);

		abstract ImmutableSet.Builder<String> projectsBuilder();

		abstract Builder linkedResources(Set<LinkedResource> linkedResources);

		abstract ImmutableSet.Builder<LinkedResource> linkedResourcesBuilder();

		abstract Builder natures(Set<String> natures);

		abstract ImmutableSet.Builder<String> naturesBuilder();

		abstract Builder buildCommands(Set<BuildCommand> buildCommands);

		abstract ImmutableSet.Builder<BuildCommand> buildCommandsBuilder();

		abstract Builder buildComments(List<String> buildComments);

		abstract ImmutableList.Builder<String> buildCommentsBuilder();

		abstract EclipseProjectDescription build();
	}

	/**
	 * The type of a linked resource, as the .project file numbers it.
	 */
	public enum LinkType {
		FILE(1), FOLDER(2);

		private final int value;

		LinkType(int value) {
			this.value = value;
		}

		/**
		 * @throws IllegalArgumentException
		 *             for a number that is no link type
		 */
		public static LinkType fromInt(int value) {
			for (LinkType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			throw new IllegalArgumentException(Integer.toString(value));
		}
	}

	/**
	 * A file or folder of the project that stands for another location.
	 */
	public abstract static class LinkedResource {

		/**
		 * @return the path of the link in the project
		 */
		public abstract URI source();

		/**
		 * @return the linked location, possibly starting with a path variable
		 */
		public abstract URI target();

		public abstract LinkType type();

		public static Builder builder() {
			return new EclipseLinkedResourceBuilder();
		}

		public abstract static class Builder {

			abstract Builder source(URI source);

			abstract Builder target(URI target);

			abstract Builder type(LinkType type);

			abstract LinkedResource build();
		}
	}

	/**
	 * A builder that the project runs, with its arguments.
	 */
	public static final class BuildCommand {

		private final String name;
		private final ImmutableMap<String, String> args;

		private BuildCommand(String name, Map<String, String> args) {
			this.name = Objects.requireNonNull(name);
			this.args = ImmutableMap.copyOf(args);
		}

		public static BuildCommand create(String name, Map<String, String> args) {
			return new BuildCommand(name, args);
		}

		public static Builder builder() {
			return new Builder();
		}

		public String name() {
			return name;
		}

		public ImmutableMap<String, String> args() {
			return args;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof BuildCommand && name.equals(((BuildCommand) obj).name)
					&& args.equals(((BuildCommand) obj).args);
		}

		@Override
		public int hashCode() {
			return 31 * name.hashCode() + args.hashCode();
		}

		@Override
		public String toString() {
			return name + args;
		}

		public static final class Builder {
			private String name;
			private Map<String, String> args = Map.of();

			Builder name(String name) {
				this.name = name;
				return this;
			}

			Builder args(Map<String, String> args) {
				this.args = args;
				return this;
			}

			/**
			 * @throws NullPointerException
			 *             if the name is missing
			 */
			BuildCommand build() {
				return new BuildCommand(name, args);
			}
		}
	}
}
