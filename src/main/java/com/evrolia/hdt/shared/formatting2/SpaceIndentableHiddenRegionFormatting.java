package com.evrolia.hdt.shared.formatting2;

import org.eclipse.xtext.formatting2.AbstractFormatter2;
import org.eclipse.xtext.formatting2.ConflictingFormattingException;
import org.eclipse.xtext.formatting2.IHiddenRegionFormatting;
import org.eclipse.xtext.formatting2.internal.HiddenRegionFormatting;

public class SpaceIndentableHiddenRegionFormatting extends HiddenRegionFormatting {

    /** The local amount of increased spaceIndentation. */
    private int spaceIndentationIncrease = 0;

    /** The local amount of decreased spaceIndentation. */
    private int spaceIndentationDecrease = 0;

    /** if true this region must be ignored */
    private boolean dontTouch = false;

    public SpaceIndentableHiddenRegionFormatting(AbstractFormatter2 formatter) {
	super(formatter);
    }

    /**
     * @return the local amount of decreased spaceIndentation
     */
    public int getSpaceIndentationDecrease() {
	return spaceIndentationDecrease;
    }

    /**
     * @return the increase
     */
    public int getSpaceIndentationIncrease() {
	return spaceIndentationIncrease;
    }

    /**
     * @return the dontTouch
     */
    public boolean getDontTouch() {
	return dontTouch;
    }

    /**
     * @param spaceIndentationDecrease the spaceIndentationDecrease to set
     */
    public void setSpaceIndentationDecrease(int spaceIndentationDecrease) {
	this.spaceIndentationDecrease = spaceIndentationDecrease;
    }

    /**
     * @param spaceIndentationIncrease the increase to set
     */
    public void setSpaceIndentationIncrease(int spaceIndentationIncrease) {
	this.spaceIndentationIncrease = spaceIndentationIncrease;
    }

    /**
     * @param dontTouch - if true this region must be ignored
     */
    public void setDontTouch(boolean dontTouch) {
	this.dontTouch = dontTouch;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.xtext.formatting2.IHiddenRegionFormatting#mergeValuesFrom(org.eclipse.xtext.formatting2.
     * IHiddenRegionFormatting)
     */
    @Override
    public void mergeValuesFrom(IHiddenRegionFormatting other) throws ConflictingFormattingException {
	super.mergeValuesFrom(other);

	if (other instanceof SpaceIndentableHiddenRegionFormatting) {
	    SpaceIndentableHiddenRegionFormatting otherIH = (SpaceIndentableHiddenRegionFormatting) other;

	    try {
		setSpaceIndentationIncrease(getSpaceIndentationIncrease() + otherIH.getSpaceIndentationIncrease());
		setSpaceIndentationDecrease(getSpaceIndentationDecrease() + otherIH.getSpaceIndentationDecrease());
		setDontTouch(getDontTouch() || otherIH.getDontTouch());
	    } catch (ConflictingFormattingException conflict) {
		throw passThrough(conflict);
	    }
	}
    }

    /*
     * (non-Javadoc)
     * 
     * A priority of 0 is treated as 1.
     * 
     * @see org.eclipse.xtext.formatting2.internal.HiddenRegionFormatting#merge(Object, Object, int, String)
     */
    @Override
    protected <T> T merge(T left, T right, int n, String itemName) throws ConflictingFormattingException {
	if (n == 0) {
	    n = 1;
	}
	return super.merge(left, right, n, itemName);
    }

    private static ConflictingFormattingException passThrough(ConflictingFormattingException e) {
	return e;
    }

}
