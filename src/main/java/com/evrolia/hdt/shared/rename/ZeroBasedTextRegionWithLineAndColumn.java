/*
 * An AutoValue record of a text region's offset and length, plus its zero-based start and end line
 * and column. All overloads feed into the six-int factory: one takes offset and length from an
 * ITextRegion, and another also unpacks two ZeroBasedLineAndColumn values, start first.
 */
package com.evrolia.hdt.shared.rename;

import com.evrolia.hdt.epl.document.ZeroBasedLineAndColumn;
import com.google.auto.value.AutoValue;

import org.eclipse.xtext.util.ITextRegion;

@AutoValue
public abstract class ZeroBasedTextRegionWithLineAndColumn {
	public abstract int lineNumber();
	public abstract int column();
	public abstract int endLineNumber();
	public abstract int endColumn();
	public abstract int offset();
	public abstract int length();
	/**
	 * Arguments are start line, start column, end line, end column, offset, length; all are ints,
	 * so swapped arguments still compile.
	 */
	public static ZeroBasedTextRegionWithLineAndColumn create(int lineNumber, int column, int endLineNumber, int endColumn, int offset, int length) {
		return new AutoValue_ZeroBasedTextRegionWithLineAndColumn(lineNumber, column, endLineNumber, endColumn, offset, length);
	}
	public static ZeroBasedTextRegionWithLineAndColumn create(ITextRegion region, int lineNumber, int column, int endLineNumber, int endColumn) {
		return create(lineNumber, column, endLineNumber, endColumn, region.getOffset(), region.getLength());
	}
	public static ZeroBasedTextRegionWithLineAndColumn create(ITextRegion region, ZeroBasedLineAndColumn start, ZeroBasedLineAndColumn end) {
		return create(region, start.line(), start.column(), end.line(), end.column());
	}
}
