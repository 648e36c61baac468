package com.evrolia.hdt.shared.project.eclipse;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;

/**
 * A URI converter for the platform resource URIs of a project that is not opened in a workspace: it lists the
 * project's files and folders, and tells the linked, virtual and Evrolia resources from the local ones.
 */
public interface EvroliaGhostUriConverter extends URIConverter {

	/**
	 * Visits the files and folders of the whole project.
	 */
	void visitProject(UriVisitor visitor);

	/**
	 * Visits the files and folders below the given folder of the project.
	 *
	 * @return true if the visitor ended the visit early
	 */
	boolean visit(URI uri, UriVisitor visitor);

	boolean hasChildren(URI uri);

	boolean isEvroliaResource(URI uri);

	boolean isVirtual(URI uri);

	boolean isLinked(URI uri);

	/**
	 * @return the linked resources of the project with their types
	 */
	Map<URI, LinkedType> getLinkedResources();

	/**
	 * Visitor of the files and folders of a project.
	 */
	interface UriVisitor {

		/**
		 * @return true if the visit may end here (see {@link #canTerminateEarly()})
		 */
		boolean visitFile(URI uri);

		/**
		 * @return true if the folder's content should be visited, or the visit may end here (see
		 *         {@link #canTerminateEarly()})
		 */
		boolean visitDirectory(URI uri);

		/**
		 * @return whether the visit ends at the first file or folder that the visitor accepts
		 */
		default boolean canTerminateEarly() {
			return false;
		}
	}

	/**
	 * How a file or folder of the project is linked.
	 */
	enum LinkedType {
		NOT_LINKED, LINKED_FILE, LINKED_FOLDER, VIRTUAL, EVROLIA_RESOURCE
	}
}
