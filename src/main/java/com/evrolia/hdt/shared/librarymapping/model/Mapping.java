package com.evrolia.hdt.shared.librarymapping.model;

import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em><b>Mapping</b></em>'.
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.evrolia.hdt.shared.librarymapping.model.Mapping#getLocation <em>Location</em>}</li>
 *   <li>{@link com.evrolia.hdt.shared.librarymapping.model.Mapping#getLibrary <em>Library</em>}</li>
 * </ul>
 *
 * @see com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage#getMapping()
 */
public interface Mapping extends EObject {
	/**
	 * Returns the value of the '<em><b>Location</b></em>' attribute.
	 * @return the value of the '<em>Location</em>' attribute.
	 * @see #setLocation(String)
	 * @see com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage#getMapping_Location()
	 */
	String getLocation();

	/**
	 * Sets the value of the '{@link com.evrolia.hdt.shared.librarymapping.model.Mapping#getLocation <em>Location</em>}' attribute.
	 * @param value the new value of the '<em>Location</em>' attribute.
	 * @see #getLocation()
	 */
	void setLocation(String value);

	/**
	 * Returns the value of the '<em><b>Library</b></em>' attribute.
	 * @return the value of the '<em>Library</em>' attribute.
	 * @see #setLibrary(String)
	 * @see com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage#getMapping_Library()
	 */
	String getLibrary();

	/**
	 * Sets the value of the '{@link com.evrolia.hdt.shared.librarymapping.model.Mapping#getLibrary <em>Library</em>}' attribute.
	 * @param value the new value of the '<em>Library</em>' attribute.
	 * @see #getLibrary()
	 */
	void setLibrary(String value);

}
