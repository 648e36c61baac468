package com.evrolia.hdt.shared.formatting2.preformattingfilters;

import org.eclipse.xtext.formatting2.FormatterRequest;

/**
 * A filter applied to a formatter request before formatting.
 */
public interface PreFormattingFilter {
	public void filter(FormatterRequest request);
}
