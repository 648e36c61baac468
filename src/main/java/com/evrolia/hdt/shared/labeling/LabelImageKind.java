package com.evrolia.hdt.shared.labeling;

/**
 * The kind of image shown beside a {@link StructuredLabel}.
 */
public enum LabelImageKind {
	/** No particular image. */
	NONE
}
