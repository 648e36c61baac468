package com.evrolia.hdt.hdl;

import org.eclipse.emf.ecore.EObject;

/**
 * The binary form of a parsed HDL file, kept beside its root object as the bytes of a Latin-1 string.
 */
public interface SerializedHdlFile extends EObject {

	String getBytesAsLatin1String();

	void setBytesAsLatin1String(String value);
}
