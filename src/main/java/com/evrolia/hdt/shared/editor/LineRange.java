package com.evrolia.hdt.shared.editor;

/**
 * Value object for a range of lines.
 */
abstract class LineRange {
    public static LineRange create(int startLine, int endLine) {
        return new SimpleLineRange(startLine, endLine);
    }

    /**
     * The first line of the range.
     * 
     * @return The lowest line number.
     */
    abstract int startLine();

    /**
     * The last line of the range.
     * 
     * @return The highest line number.
     */
    abstract int endLine();
}
