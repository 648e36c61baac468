package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.epl.resource.util.AbstractAdapter;

import org.eclipse.emf.common.util.URI;

public interface SuppressErrorsPropertyAdapter extends AbstractAdapter {

	/**
	 * Returns whether the errors in the resource represented by 'uri' (file or project) should be suppressed.
	 *
	 * @param uri
	 *            of the resource (file or project)
	 * @return true if the errors in this resource should be suppressed.
	 */
	Boolean suppressErrors(URI uri);

}
