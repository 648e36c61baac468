/*
 * Normalizes and compares qualified names segment by segment with the VhdlIdentifierUtils rules,
 * so basic segments ignore case while backslash-led segments must match exactly.
 */
package com.evrolia.hdt.shared.utils;

import org.eclipse.xtext.naming.QualifiedName;
import org.jspecify.nullness.Nullable;

public final class VhdlQualifiedNameUtils implements EvroliaUtils {

	private VhdlQualifiedNameUtils() {
		// empty constructor
	}

	public static @Nullable QualifiedName normalize(@Nullable QualifiedName qualifiedName) {
		if (qualifiedName == null)
			return null;
		if (qualifiedName.isEmpty())
			return qualifiedName;
		// Each segment is lowercased unless it starts with a backslash or quote, e.g. Work.MyPkg
		// becomes work.mypkg.
		final String[] segments = new String[qualifiedName.getSegmentCount()];
		for (int i = 0; i < segments.length; i++)
			segments[i] = VhdlIdentifierUtils.normalizeIdentifier(qualifiedName.getSegment(i));
		return QualifiedName.create(segments);
	}

	public static boolean equalQualifiedNames(@Nullable QualifiedName qualifiedName1,
			@Nullable QualifiedName qualifiedName2) {
		// Either side being null gives false, even when both are null.
		if (qualifiedName1 == null || qualifiedName2 == null) {
			return false;
		}
		if (qualifiedName1.getSegmentCount() != qualifiedName2.getSegmentCount()) {
			return false;
		}
		for (int i = 0; i < qualifiedName1.getSegmentCount(); i++) {
			if (!VhdlIdentifierUtils.equalIdentifiers(qualifiedName1.getSegment(i), qualifiedName2.getSegment(i))) {
				return false;
			}
		}
		return true;
	}
}
