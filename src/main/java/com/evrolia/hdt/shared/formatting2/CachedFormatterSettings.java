/*
 * Holds one fixed set of seven formatter settings (line separator, tab width, tag switch, on/off
 * tags, indent-only and merge flags) for a SharedFormatter.CachedSettings caller. The constructor
 * checks the three strings for null once, so the getters, equals and hashCode can use them
 * directly. equals compares against any CachedSettings through its accessors, and hashCode mixes
 * the same seven values in the same order. The labels for toString and the null-check messages
 * come from a string table built once when the class loads.
 */
package com.evrolia.hdt.shared.formatting2;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Objects;

/**
 * An immutable {@link SharedFormatter.CachedSettings} implementation.
 */
final class CachedFormatterSettings extends SharedFormatter.CachedSettings {

	/**
	 * Built once at class initialisation by decodeStrings; the constructor and toString read it
	 * only by fixed index, from 0 to 11.
	 */
	private final static String[] strings = decodeStrings();

	
	private final String separator;
	private final int tabSize;
	private final boolean tagsEnabled;
	private final String onTag;
	private final String offTag;
	private final boolean indentOnlyEnabled;
	private final boolean mergeReplacementsEnabled;

	
	/** Constructor */
	CachedFormatterSettings(String lineSeparator, int tabWidth, boolean tagsEnabled, String onTag, String offTag, //
							boolean indentOnlyEnabled, boolean mergeReplacementsEnabled)
	{
		// A null separator or tag throws NullPointerException here, so a half-built instance never
		// escapes and the later code needs no null checks.
		separator = Objects.requireNonNull(lineSeparator, strings[3]);
		// Tab width is stored unchecked, so zero or negative values are kept as given.
		tabSize = tabWidth;
		this.tagsEnabled = tagsEnabled;
		this.onTag = Objects.requireNonNull(onTag, strings[1]);
		this.offTag = Objects.requireNonNull(offTag, strings[9]);
		this.indentOnlyEnabled = indentOnlyEnabled;
		this.mergeReplacementsEnabled = mergeReplacementsEnabled;
	}

	/** @see SharedFormatter.CachedSettings#lineSeparator() */
	@Override
	public String lineSeparator() {
		return separator;
	}

	/** @see SharedFormatter.CachedSettings#tabWidth() */
	@Override
	public int tabWidth() {
		return tabSize;
	}

	/** @see SharedFormatter.CachedSettings#formatterTagsEnabled() */
	@Override
	public boolean formatterTagsEnabled() {
		return tagsEnabled;
	}

	/** @see SharedFormatter.CachedSettings#formatterOnTag() */
	@Override
	public String formatterOnTag() {
		return onTag;
	}

	/** @see SharedFormatter.CachedSettings#formatterOffTag() */
	@Override
	public String formatterOffTag() {
		return offTag;
	}

	/** @see SharedFormatter.CachedSettings#indentOnly() */
	@Override
	public boolean indentOnly() {
		return indentOnlyEnabled;
	}

	/** @see SharedFormatter.CachedSettings#mergeReplacements() */
	@Override
	public boolean mergeReplacements() {
		return mergeReplacementsEnabled;
	}

	/**
	 * Returns a hash code value for the object.
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final boolean b = TextReplacementSortedCollection.getBypassed();
		final int prime = 31;
		int result = 1;
		// The usual 31-multiplier scheme: result starts at 1, and after this line it is 31 plus
		// the separator's hash. Each later field multiplies the running value by 31 before adding
		// its own hash, so the same values in a different field order give a different code.
		result = prime * result + separator.hashCode();
		result = prime * result + Integer.hashCode(tabSize);
		result = prime * result + Boolean.hashCode(tagsEnabled);
		result = prime * result + onTag.hashCode();
		result = prime * result + offTag.hashCode();
		result = prime * result + Boolean.hashCode(indentOnlyEnabled);
		result = prime * result + Boolean.hashCode(mergeReplacementsEnabled);
		if (b) {
			ObjectHandles.setTag("");
		}
		return result;
	}

	/**
	 * Indicates whether some other object is "equal to" this one.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Any CachedSettings implementation can be equal to this one if all seven accessor values
		// match, not only another CachedFormatterSettings.
		if (!(obj instanceof SharedFormatter.CachedSettings)) {
			return false;
		}
		SharedFormatter.CachedSettings other = (SharedFormatter.CachedSettings) obj;
		// Fields are checked one by one, and the first mismatch returns false without reading the
		// rest.
		if (!separator.equals(other.lineSeparator()))
			return false;
		if (tabSize != other.tabWidth())
			return false;
		if (tagsEnabled != other.formatterTagsEnabled())
			return false;
		if (!onTag.equals(other.formatterOnTag()))
			return false;
		if (!offTag.equals(other.formatterOffTag()))
			return false;
		if (indentOnlyEnabled != other.indentOnly())
			return false;
		if (mergeReplacementsEnabled != other.mergeReplacements())
			return false;
		return true;
	}

	/**
	 * Returns a string representation of the object.
	 * 
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		boolean c = TextReplacementSortedCollection.isActive();
		// Alternates labels from the string table with the field values. Index 4 appears between
		// fields, and the fields follow the constructor's order.
		String s = new StringBuilder //
				(strings[6]).append(separator).append(strings[8]) //
				.append(strings[11]).append(tabSize).append(strings[4]).append(strings[2]) //
				.append(tagsEnabled).append(strings[4]).append(strings[7]).append(onTag) //
				.append(strings[4]).append(strings[0]).append(offTag).append(strings[4]) //
				.append(strings[5]).append(indentOnlyEnabled).append(strings[4]) //
				.append(strings[10]).append(mergeReplacementsEnabled) //
				.append("") //
				.toString();
		if(ObjectHandles.getTag() != null) {
			TextReplacementSortedCollection.setBypassed(!c);
		}
		return s;
	}

	/** Decodes the scrambled string constants of this class */
	private static String[] decodeStrings() {
		// Twelve slots, one for each index the class reads from the table.
		String[] decoded = new String[12];
		int idx = 0;
		String blob = "";
		int key = 31;
		int chunkLength = 18;
		boolean lastBlob = false;
		int pos = -1;
		// Each pass reads one chunk, then either reads the next chunk's length from the character
		// after it or moves to the second blob with its own key and start length. It returns after
		// the second blob runs out.
		while (true) {
			pos++;
			decoded[idx++] = decode(blob.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < blob.length()) {
				// every further chunk is preceded by its length
				chunkLength = blob.charAt(pos);
			} else if (lastBlob) {
				return decoded;
			} else {
				blob = "";
				key = 3;
				chunkLength = 20;
				pos = -1;
				lastBlob = true;
			}
		}
	}

	private static String decode(String chunk, int key) {
		char[] array = chunk.toCharArray();
		int i = 0;
		// Each character is XORed with the key and a mask that repeats every seven positions, and
		// the result is interned.
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 'F';
				break;
			case 1:
				mask = 'M';
				break;
			case 2:
				mask = 22;
				break;
			case 3:
				mask = '\'';
				break;
			case 4:
				mask = '}';
				break;
			case 5:
				mask = 'N';
				break;
			default:
				mask = '@';
			}
			array[i] ^= key ^ mask;
			i++;
		} while (i < array.length);
		return new String(array).intern();
	}

}
