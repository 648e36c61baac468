/*
 * Pairs two SpaceIndentableHiddenRegionFormatting objects as the left and right sides of one
 * double-region formatter, and adds an operation that indents everything between them by a number
 * of spaces.
 */
package com.evrolia.hdt.shared.formatting2;

import org.eclipse.xtext.formatting2.internal.DoubleHiddenRegionFormatter;

public class SpaceIndentableDoubleHiddenRegionFormatter extends DoubleHiddenRegionFormatter {

    private final SpaceIndentableHiddenRegionFormatting leftRegion;
    private final SpaceIndentableHiddenRegionFormatting rightRegion;

    
    public SpaceIndentableDoubleHiddenRegionFormatter(
	    SpaceIndentableHiddenRegionFormatting leftRegion,
	    SpaceIndentableHiddenRegionFormatting rightRegion) {

	super(leftRegion, rightRegion);

	// Typed references give access to the space-indentation accessors of each side.
	this.leftRegion = leftRegion;
	this.rightRegion = rightRegion;
    }

    /**
     * Adds `amount` to the spacesIndent.
     * 
     * @param amount - how many spaces must be added when indenting
     */
    public void spacesIndent(int amount) {
	// The left side's increase and the right side's decrease grow by the same amount, so the
	// indentation opened on the left is closed on the right. For example, with a left increase of
	// 2, a right decrease of 0 and an amount of 4, the sides become 6 and 4.
	final int newLeftIncrease = leftRegion.getSpaceIndentationIncrease() + amount;
	final int newRightDecrease = rightRegion.getSpaceIndentationDecrease() + amount;

	leftRegion.setSpaceIndentationIncrease(newLeftIncrease);
	rightRegion.setSpaceIndentationDecrease(newRightDecrease);
    }

}
