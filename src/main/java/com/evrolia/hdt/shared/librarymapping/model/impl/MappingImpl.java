package com.evrolia.hdt.shared.librarymapping.model.impl;

import com.evrolia.hdt.epl.resource.concurrent.LockableEObject;
import com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage;
import com.evrolia.hdt.shared.librarymapping.model.Mapping;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * This class contains a single mapping: a library name (as a String), and a
 * filename/URI (as a String).
 *
 * The implementation of the methods of the '<em><b>Mapping</b></em>' model
 * object.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link com.evrolia.hdt.shared.librarymapping.model.impl.MappingImpl#getLocation
 * <em>Location</em>}</li>
 * <li>{@link com.evrolia.hdt.shared.librarymapping.model.impl.MappingImpl#getLibrary
 * <em>Library</em>}</li>
 * </ul>
 */
public  class MappingImpl extends LockableEObject implements Mapping {
	/**
	 * The default value of the '{@link #getLocation() <em>Location</em>}'
	 * attribute.
	 *
	 * @see #getLocation()
	 */
	protected static final String LOCATION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLocation() <em>Location</em>}'
	 * attribute.
	 *
	 * @see #getLocation()
	 */
	protected String location = LOCATION_EDEFAULT;

	/**
	 * The default value of the '{@link #getLibrary() <em>Library</em>}'
	 * attribute.
	 *
	 * @see #getLibrary()
	 */
	protected static final String LIBRARY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLibrary() <em>Library</em>}'
	 * attribute.
	 *
	 * @see #getLibrary()
	 */
	protected String library = LIBRARY_EDEFAULT;

	protected MappingImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return LibrarymappingPackage.Literals.MAPPING;
	}

	@Override
	public String getLocation() {
		return location;
	}

	@Override
	public void setLocation(String newLocation) {
		String oldLocation = location;
		location = newLocation;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldLocation, location));
	}

	@Override
	public String getLibrary() {
		return library;
	}

	@Override
	public void setLibrary(String newLibrary) {
		String oldLibrary = library;
		library = newLibrary;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldLibrary, library));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getLocation();
			case 1:
				return getLibrary();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setLocation((String)newValue);
				return;
			case 1:
				setLibrary((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setLocation(LOCATION_EDEFAULT);
				return;
			case 1:
				setLibrary(LIBRARY_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return LOCATION_EDEFAULT == null ? location != null : !LOCATION_EDEFAULT.equals(location);
			case 1:
				return LIBRARY_EDEFAULT == null ? library != null : !LIBRARY_EDEFAULT.equals(library);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(strings[1]);
		result.append(location);
		result.append(strings[0]);
		result.append(library);
		result.append(')');
		return result.toString();
	}

	private static ObjectHandles[] handles;

	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		int count = 0;
		setHandles(new ObjectHandles[4]);
		// the first segment is 11 chars long, every following one is preceded by its length
		String encoded = "";
		int encodedLength = encoded.length();
		int segmentLength = 11;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 6;
						break;
					case 1:
						key = 41;
						break;
					case 2:
						key = 97;
						break;
					case 3:
						key = 70;
						break;
					case 4:
						key = 41;
						break;
					case 5:
						key = 60;
						break;
					default:
						key = 103;
						break;
				}
				chars[index] = (char) (chars[index] ^ (82 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += segmentLength;
			if (offset < encodedLength) {
				segmentLength = encoded.charAt(offset);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	public static void setHandles(ObjectHandles[] objectHandles) {
		MappingImpl.handles = objectHandles;
	}

	public static ObjectHandles[] getHandles() {
		return handles;
	}

} //MappingImpl
