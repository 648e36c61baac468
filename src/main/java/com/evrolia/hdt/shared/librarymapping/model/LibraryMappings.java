package com.evrolia.hdt.shared.librarymapping.model;

import java.util.Date;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em><b>Library Mappings</b></em>'.
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.evrolia.hdt.shared.librarymapping.model.LibraryMappings#getVersion <em>Version</em>}</li>
 *   <li>{@link com.evrolia.hdt.shared.librarymapping.model.LibraryMappings#getMappings <em>Mappings</em>}</li>
 *   <li>{@link com.evrolia.hdt.shared.librarymapping.model.LibraryMappings#getLastModified <em>Last Modified</em>}</li>
 * </ul>
 *
 * @see com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage#getLibraryMappings()
 */
public interface LibraryMappings extends EObject {

	/**
	 * Returns the value of the '<em><b>Version</b></em>' attribute.
	 * The default value is <code>1</code>.
	 * @return the value of the '<em>Version</em>' attribute.
	 * @see #setVersion(int)
	 * @see com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage#getLibraryMappings_Version()
	 */
	int getVersion();

	/**
	 * Sets the value of the '{@link com.evrolia.hdt.shared.librarymapping.model.LibraryMappings#getVersion <em>Version</em>}' attribute.
	 * @param value the new value of the '<em>Version</em>' attribute.
	 * @see #getVersion()
	 */
	void setVersion(int value);

	/**
	 * Returns the value of the '<em><b>Mappings</b></em>' containment reference list.
	 * The list contents are of type {@link com.evrolia.hdt.shared.librarymapping.model.Mapping}.
	 * @return the value of the '<em>Mappings</em>' containment reference list.
	 * @see com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage#getLibraryMappings_Mappings()
	 */
	EList<Mapping> getMappings();

	/**
	 * Returns the value of the '<em><b>Last Modified</b></em>' attribute.
	 * @return the value of the '<em>Last Modified</em>' attribute.
	 * @see #setLastModified(Date)
	 * @see com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage#getLibraryMappings_LastModified()
	 */
	Date getLastModified();

	/**
	 * Sets the value of the '{@link com.evrolia.hdt.shared.librarymapping.model.LibraryMappings#getLastModified <em>Last Modified</em>}' attribute.
	 * @param value the new value of the '<em>Last Modified</em>' attribute.
	 * @see #getLastModified()
	 */
	void setLastModified(Date value);

}
