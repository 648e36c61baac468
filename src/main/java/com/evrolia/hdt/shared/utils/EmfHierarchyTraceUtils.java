package com.evrolia.hdt.shared.utils;

import com.evrolia.hdt.shared.annotations.NonNullByDefault;

import org.eclipse.emf.ecore.EObject;

/**
 * Builds a trace of the EClass names along the containment hierarchy of an
 * EMF object.
 */
@NonNullByDefault
public class EmfHierarchyTraceUtils implements EvroliaUtils {

	private static final String separator;

	static {
		// Decodes the separator text
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int j;
			switch (i % 7) {
				case 0:j=114;
				break;
				case 1:j=62;
				break;
				case 2:j=100;
				break;
				case 3:j=112;
				break;
				case 4:j=114;
				break;
				case 5:j=32;
				break;
				default:j=82;
				break;
			}
			chars[i] = (char) (chars[i] ^ (35 ^ j));
			i++;
		} while (i < chars.length);
		separator = new String(chars).intern();
	}

	/**
	 * Should only be used static
	 */
	private EmfHierarchyTraceUtils() {
		super();
	}

	public static String traceEObjectHierarchy(final EObject eObject) {
		final StringBuilder builder = new StringBuilder();
		EObject current = eObject;
		while (current != null) {
			if (builder.length() > 0) {
				builder.append(separator);
			}
			builder.append(current.eClass().getName());
			current = current.eContainer();
		}
		return builder.toString();
	}
}
