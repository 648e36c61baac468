package com.evrolia.hdt.shared.utils;

import org.eclipse.xtext.naming.QualifiedName;
import org.jspecify.nullness.Nullable;

/**
 * This utility class contains methods for trivial actions on Qualified Names inside Verilog files. Trivial actions
 * include:
 * <ul>
 * <li>equality comparison of qualified names</li>
 * </ul>
 */
public final class VerilogQualifiedNameUtils implements EvroliaUtils {

	private VerilogQualifiedNameUtils() {
	}

	/**
	 * Compare two qualified names for equality.
	 */
	public static boolean equalQualifiedNames(@Nullable QualifiedName qualifiedName1,
			@Nullable QualifiedName qualifiedName2) {
		if (qualifiedName1 == null || qualifiedName2 == null) {
			return false;
		}

		if (qualifiedName1.getSegmentCount() != qualifiedName2.getSegmentCount()) {
			return false;
		}

		for (int i = 0; i < qualifiedName1.getSegmentCount(); i++) {
			if (!VerilogIdentifierUtils.equalIdentifiers(qualifiedName1.getSegment(i), qualifiedName2.getSegment(i))) {
				return false;
			}
		}
		return true;
	}

}
