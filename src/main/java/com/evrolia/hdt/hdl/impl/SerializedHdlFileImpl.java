/*
 * Concrete EMF object that holds a parsed HDL file's binary form in one string field. eStaticClass
 * ties it to the package's SerializedHdlFile class, and the setter stores the value without
 * sending EMF notifications.
 */
package com.evrolia.hdt.hdl.impl;

import com.evrolia.hdt.hdl.HdlPackage;
import com.evrolia.hdt.hdl.SerializedHdlFile;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class SerializedHdlFileImpl extends MinimalEObjectImpl.Container implements SerializedHdlFile {

	private String bytesAsLatin1String;

	@Override
	protected EClass eStaticClass() {
		return HdlPackage.eINSTANCE.getSerializedHdlFile();
	}

	@Override
	public String getBytesAsLatin1String() {
		return bytesAsLatin1String;
	}

	@Override
	public void setBytesAsLatin1String(String value) {
		bytesAsLatin1String = value;
	}
}
