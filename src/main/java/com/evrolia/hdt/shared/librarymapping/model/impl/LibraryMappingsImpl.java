/*
 * Stores a version number, a last-modified date and a list of contained Mapping objects as an EMF
 * model object. Each feature is reachable both through typed accessors and through the generic
 * feature-ID methods (eGet, eSet, eUnset, eIsSet), which EMF uses for reflection and persistence.
 * The setters send a SET notification with the old and new value only when eNotificationRequired()
 * reports listeners. The mappings list is created once in the constructor as a containment list,
 * so adding a Mapping makes this object its container, and eInverseRemove routes removals back
 * through that same list.
 */
package com.evrolia.hdt.shared.librarymapping.model.impl;

import com.evrolia.hdt.epl.resource.concurrent.LockableEObject;
import com.evrolia.hdt.shared.librarymapping.model.LibraryMappings;
import com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage;
import com.evrolia.hdt.shared.librarymapping.model.Mapping;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Collection;
import java.util.Date;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
* An implementation of the model object '<em><b>Library Mappings</b></em>'.
* <p>
* The following features are implemented:
* </p>
* <ul>
*   <li>{@link com.evrolia.hdt.shared.librarymapping.model.impl.LibraryMappingsImpl#getVersion <em>Version</em>}</li>
*   <li>{@link com.evrolia.hdt.shared.librarymapping.model.impl.LibraryMappingsImpl#getMappings <em>Mappings</em>}</li>
*   <li>{@link com.evrolia.hdt.shared.librarymapping.model.impl.LibraryMappingsImpl#getLastModified <em>Last Modified</em>}</li>
* </ul>
*/
public class LibraryMappingsImpl extends LockableEObject implements LibraryMappings {
	/**
	 * The default value of the '{@link #getVersion() <em>Version</em>}' attribute.
	 * @see #getVersion()
	 */
	protected static final int VERSION_EDEFAULT = 1;

	/**
	 * The cached value of the '{@link #getVersion() <em>Version</em>}' attribute.
	 * @see #getVersion()
	 */
	protected int version = VERSION_EDEFAULT;

	/**
	 * The cached value of the '{@link #getMappings() <em>Mappings</em>}' containment reference list.
	 * @see #getMappings()
	 */
	protected final EList<Mapping> mappings;

	/**
	 * The default value of the '{@link #getLastModified() <em>Last Modified</em>}' attribute.
	 * @see #getLastModified()
	 */
	protected static final Date LAST_MODIFIED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLastModified() <em>Last Modified</em>}' attribute.
	 * @see #getLastModified()
	 */
	protected Date lastModified = LAST_MODIFIED_EDEFAULT;

	/**
	 * Holds two strings: toString() appends entry 1 before the version and entry 0 before the
	 * last-modified date.
	 */
	private static final String[] stringTable;

	// Decodes the obfuscated string table used by toString().
	static {
		String[] strings = new String[2];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int segmentLength = '\u0010';
		int position = -1;
		while (true) {
			position++;
			char[] segment = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			boolean decode = segment.length <= 1;
			while (true) {
				if (decode) {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 11;
							break;
						case 1:
							mask = 77;
							break;
						case 2:
							mask = 62;
							break;
						case 3:
							mask = 62;
							break;
						case 4:
							mask = 2;
							break;
						case 5:
							mask = 53;
							break;
						default:
							mask = 97;
							break;
					}
					segment[index] = (char) (segment[index] ^ (124 ^ mask));
					index++;
					decode = false;
					continue;
				}
				if (segment.length <= index) {
					break;
				}
				decode = true;
			}
			strings[count++] = new String(segment).intern();
			if ((position += segmentLength) >= length) {
				break;
			}
			segmentLength = encoded.charAt(position);
		}
		stringTable = strings;
	}

	protected LibraryMappingsImpl() {
		super();
		ObjectHandles[] objectHandles = MappingImpl.getHandles();
		// Binding the list to this object and the LIBRARY_MAPPINGS__MAPPINGS feature ID gives
		// added entries this object as their container and tags list notifications with that ID;
		// the field is final, so this is the only list instance.
		mappings = new EObjectContainmentEList<Mapping>(Mapping.class, this, LibrarymappingPackage.LIBRARY_MAPPINGS__MAPPINGS);
		if (objectHandles == null) {
			ObjectHandles.setTag("");
		}
	}

	@Override
	protected EClass eStaticClass() {
		return LibrarymappingPackage.Literals.LIBRARY_MAPPINGS;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public void setVersion(int newVersion) {
		// The old value is captured before assignment so the notification carries both values,
		// e.g. changing version from 1 to 3 reports old 1 and new 3.
		int oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, LibrarymappingPackage.LIBRARY_MAPPINGS__VERSION, oldVersion, version));
	}

	@Override
	public EList<Mapping> getMappings() {
		// Returns the live field rather than a copy, so callers edit the containment directly.
		return mappings;
	}

	@Override
	public Date getLastModified() {
		return lastModified;
	}

	@Override
	public void setLastModified(Date newLastModified) {
		ObjectHandles[] objectHandles = MappingImpl.getHandles();
		Date oldLastModified = lastModified;
		lastModified = newLastModified;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, LibrarymappingPackage.LIBRARY_MAPPINGS__LAST_MODIFIED, oldLastModified, lastModified));
		if (ObjectHandles.getTag() != null) {
			MappingImpl.setHandles(new ObjectHandles[3]);
		}
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case LibrarymappingPackage.LIBRARY_MAPPINGS__MAPPINGS:
				// Used when a contained Mapping is removed from the other side; basicRemove drops
				// it from the list without starting another inverse update.
				return ((InternalEList<?>)getMappings()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case LibrarymappingPackage.LIBRARY_MAPPINGS__VERSION:
				return getVersion();
			case LibrarymappingPackage.LIBRARY_MAPPINGS__MAPPINGS:
				return getMappings();
			case LibrarymappingPackage.LIBRARY_MAPPINGS__LAST_MODIFIED:
				return getLastModified();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case LibrarymappingPackage.LIBRARY_MAPPINGS__VERSION:
				// The cast unboxes, so a null value throws NullPointerException and a non-Integer
				// value throws ClassCastException.
				setVersion((Integer)newValue);
				return;
			case LibrarymappingPackage.LIBRARY_MAPPINGS__MAPPINGS:
				// Replaces the whole list: clearing first and then adding means old [a, b] and new
				// [c] leave only [c].
				getMappings().clear();
				getMappings().addAll((Collection<? extends Mapping>)newValue);
				return;
			case LibrarymappingPackage.LIBRARY_MAPPINGS__LAST_MODIFIED:
				setLastModified((Date)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case LibrarymappingPackage.LIBRARY_MAPPINGS__VERSION:
				// Each feature is reset through its setter, so listeners still receive
				// notifications: version returns to 1, the list is emptied and the date becomes
				// null.
				setVersion(VERSION_EDEFAULT);
				return;
			case LibrarymappingPackage.LIBRARY_MAPPINGS__MAPPINGS:
				getMappings().clear();
				return;
			case LibrarymappingPackage.LIBRARY_MAPPINGS__LAST_MODIFIED:
				setLastModified(LAST_MODIFIED_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case LibrarymappingPackage.LIBRARY_MAPPINGS__VERSION:
				// Compares against the default, so a version explicitly set to 1 reports false,
				// exactly as if it had never been set.
				return version != VERSION_EDEFAULT;
			case LibrarymappingPackage.LIBRARY_MAPPINGS__MAPPINGS:
				return mappings != null && !mappings.isEmpty();
			case LibrarymappingPackage.LIBRARY_MAPPINGS__LAST_MODIFIED:
				// With a null default this reduces to lastModified != null.
				return LAST_MODIFIED_EDEFAULT == null ? lastModified != null : !LAST_MODIFIED_EDEFAULT.equals(lastModified);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the base form, without feature values.
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(stringTable[1]);
		result.append(version);
		result.append(stringTable[0]);
		// A null date is appended as the text null.
		result.append(lastModified);
		result.append(')');
		return result.toString();
	}

} //LibraryMappingsImpl
