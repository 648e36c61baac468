package com.evrolia.hdt.shared.rename;

import java.util.Objects;

/**
 * The value class of {@link ZeroBasedTextRegionWithLineAndColumn}.
 */
final class Contribution extends ZeroBasedTextRegionWithLineAndColumn {

	private final int lineNumber;
	private final int column;
	private final int endLineNumber;
	private final int endColumn;
	private final int offset;
	private final int length;

	Contribution(int lineNumber, int column, int endLineNumber, int endColumn, int offset, int length) {
		this.lineNumber = lineNumber;
		this.column = column;
		this.endLineNumber = endLineNumber;
		this.endColumn = endColumn;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public int lineNumber() {
		return lineNumber;
	}

	@Override
	public int column() {
		return column;
	}

	@Override
	public int endLineNumber() {
		return endLineNumber;
	}

	@Override
	public int endColumn() {
		return endColumn;
	}

	@Override
	public int offset() {
		return offset;
	}

	@Override
	public int length() {
		return length;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Contribution)) {
			return false;
		}
		Contribution that = (Contribution) other;
		return lineNumber == that.lineNumber && column == that.column && endLineNumber == that.endLineNumber
				&& endColumn == that.endColumn && offset == that.offset && length == that.length;
	}

	@Override
	public int hashCode() {
		return Objects.hash(lineNumber, column, endLineNumber, endColumn, offset, length);
	}
}
