package com.evrolia.hdt.readonlyfilesystem;

/**
 * A file or folder of the read-only file system.
 */
public abstract class ReadOnlyResource {

	/**
	 * Visitor of the children of a {@link ReadOnlyFolder}.
	 */
	public interface ReadOnlyResourceVisitor {

		/**
		 * @return true to end the visit
		 */
		boolean accept(ReadOnlyFolder folder);

		/**
		 * @return true to end the visit
		 */
		boolean accept(ReadOnlyFile file);
	}

	private final String name;

	protected ReadOnlyResource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Hands this resource to the visitor.
	 *
	 * @return true if the visitor ends the visit
	 */
	abstract boolean accept(ReadOnlyResourceVisitor visitor);
}
