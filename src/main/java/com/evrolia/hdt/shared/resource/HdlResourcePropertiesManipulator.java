package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.common.util.URI;

/**
 * Allows to set the language version of a resource.
 *
 * @param <VERSION>
 *            Specific {@link HdlVersion}
 */
public interface HdlResourcePropertiesManipulator<VERSION extends HdlVersion> {

    public void setVersion(URI uri, VERSION sourceLanguage);

}
