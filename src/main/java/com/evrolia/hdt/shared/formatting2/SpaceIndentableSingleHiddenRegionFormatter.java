package com.evrolia.hdt.shared.formatting2;

import org.eclipse.xtext.formatting2.internal.SingleHiddenRegionFormatter;

public class SpaceIndentableSingleHiddenRegionFormatter extends SingleHiddenRegionFormatter {

    private final SpaceIndentableHiddenRegionFormatting formatting;

    public SpaceIndentableSingleHiddenRegionFormatter(SpaceIndentableHiddenRegionFormatting formatting) {
	super(formatting);
	this.formatting = formatting;
    }

    /**
     * Adds `amount` to the spacesIndentIncrease.
     * 
     * @param amount - how many spaces must be added when indenting
     */
    public void spacesIndentIncrease(int amount) {
	final int newIncrease = formatting.getSpaceIndentationIncrease() + amount;
	formatting.setSpaceIndentationIncrease(newIncrease);
    }

    /**
     * Adds `amount` to the spacesIndentDecrease.
     * 
     * @param amount - how many spaces must be added when decreasing the indentation
     */
    public void spacesIndentDecrease(int amount) {
	final int newDecrease = formatting.getSpaceIndentationDecrease() + amount;
	formatting.setSpaceIndentationDecrease(newDecrease);
    }

}
