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

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		if (featureID == HdlPackage.SERIALIZED_HDL_FILE__BYTES_AS_LATIN1_STRING) {
			return getBytesAsLatin1String();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		if (featureID == HdlPackage.SERIALIZED_HDL_FILE__BYTES_AS_LATIN1_STRING) {
			setBytesAsLatin1String((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public boolean eIsSet(int featureID) {
		if (featureID == HdlPackage.SERIALIZED_HDL_FILE__BYTES_AS_LATIN1_STRING) {
			return bytesAsLatin1String != null;
		}
		return super.eIsSet(featureID);
	}
}
