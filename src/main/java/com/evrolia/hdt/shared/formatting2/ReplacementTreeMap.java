/*
 * Merges replacements that share an offset key inside a TreeMap owned by a
 * TextReplacementSortedCollection. On a clash, the texts are joined in insertion order and the
 * larger length is kept.
 */
package com.evrolia.hdt.shared.formatting2;

import java.util.TreeMap;

import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.formatting2.regionaccess.internal.TextReplacement;

/**
 * A {@link TreeMap} that combines {@link ITextReplacement}s put at the same offset by concatenating
 * their texts and keeping the larger length.
 */
class ReplacementTreeMap extends TreeMap<Integer, ITextReplacement> {

	private static final long serialVersionUID = 1L;
	final TextReplacementSortedCollection owner;

	ReplacementTreeMap
		(TextReplacementSortedCollection owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public ITextReplacement put(Integer key,
			ITextReplacement value) 
	{
		// Stores the new value first, so a null result means this offset was free and the new
		// value simply stays.
		ITextReplacement oldValue = super.put(key, value);
		if(oldValue == null)
            return null;

		String oldValueString = oldValue.getReplacementText();
		String valueString = value.getReplacementText();
		// Worked case: old "a" with length 2, then new "b" with length 0, gives "ab" with length 2
		// at the new value's offset.
		String concatenation = oldValueString + valueString;
		TextReplacement newValue = new TextReplacement(value.getTextRegionAccess(), value.getOffset(),
																Integer.max(oldValue.getLength(), value.getLength()), concatenation);
		// This returns the value replaced by the merge, which is the incoming value just stored,
		// not the earlier replacement.
		return super.put(key, newValue);
	}

}
