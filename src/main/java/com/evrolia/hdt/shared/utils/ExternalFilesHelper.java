/*
 * Counts a resource as external exactly when its URI has the file scheme. A null resource or URI
 * counts as not external.
 */
package com.evrolia.hdt.shared.utils;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class ExternalFilesHelper {

	public static boolean isExternalFile(Resource resource) {
		if (resource == null) {
			return false;
		}
		return isExternalFile(resource.getURI());
	}

	public static boolean isExternalFile(URI resourceURI) {
		if (resourceURI == null) {
			return false;
		}
		return resourceURI.isFile();
	}

}
