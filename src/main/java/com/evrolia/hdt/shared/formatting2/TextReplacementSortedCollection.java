package com.evrolia.hdt.shared.formatting2;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.TreeMap;

import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;

/**
 * An ordered collection of replacements, indexed by their offset.
 * In case two replacements with the same offset are added, their
 * {@link ITextReplacement#getReplacementText() texts} are concatenated.
 */
public class TextReplacementSortedCollection {

	/** Index by starting position */
	private final TreeMap<Integer, ITextReplacement> 
	replacements = new ReplacementTreeMap(this);

	
	/** Adds {@code replacement} to the {@link #replacements} */ 
	public void add(ITextReplacement replacement) {
		replacements.put(replacement.getOffset(), replacement);
	}

	/** Adds all {@code replacements} to the {@link #replacements} */
	public void addAll
		(Collection<? extends ITextReplacement> toBeAdded) 
	{
        toBeAdded.forEach(this::add);
	}

	/** Removes {@link ITextReplacement} at specific offset */
	public ITextReplacement remove(int offset) {
		return replacements.remove(offset);
	}

	/** {@link ImmutableList} of {@link #replacements} */
	public ImmutableList<ITextReplacement> toImmutableList() {
		return ImmutableList.copyOf(values());
	}

	/** Values of {@link #replacements}, ordered by offset */
	public Collection<ITextReplacement> values() {
		return replacements.values();
	}

	private static boolean bypassed;

	static {
		if(bypassed)
			setBypassed(true);
	}
	
	public static void setBypassed
		(boolean bypass) 
	{
		bypassed = bypass;
	}
	
	public static boolean getBypassed() {
		return bypassed;
	}
	
	/**
	 * @return the negation of {@link #getBypassed()}
	 */
	public static boolean isActive() {
		return !getBypassed();
	}

}
