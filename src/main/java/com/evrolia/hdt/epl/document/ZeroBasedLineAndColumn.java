package com.evrolia.hdt.epl.document;

import org.eclipse.xtext.util.LineAndColumn;

/**
 * A position in a document as a line and a column, both counted from zero.
 */
public final class ZeroBasedLineAndColumn {

	private final int line;
	private final int column;

	private ZeroBasedLineAndColumn(int line, int column) {
		this.line = line;
		this.column = column;
	}

	/**
	 * @return the position of Xtext's one-based line and column
	 */
	public static ZeroBasedLineAndColumn from(LineAndColumn lineAndColumn) {
		return new ZeroBasedLineAndColumn(lineAndColumn.getLine() - 1, lineAndColumn.getColumn() - 1);
	}

	public int line() {
		return line;
	}

	public int column() {
		return column;
	}
}
