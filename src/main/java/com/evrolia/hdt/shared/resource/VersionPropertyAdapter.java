/*
 * EMF adapter that supplies HdlVersion values for a URI, either per resource or per project.
 */
package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.util.URI;

public interface VersionPropertyAdapter<T extends HdlVersion> extends Adapter {

	T getVersion(URI uri);

	T getProjectVersion(URI uri);

}
