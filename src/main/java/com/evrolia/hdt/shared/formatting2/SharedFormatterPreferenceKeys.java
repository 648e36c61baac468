package com.evrolia.hdt.shared.formatting2;

import org.eclipse.xtext.formatting2.FormatterPreferenceKeys;
import org.eclipse.xtext.preferences.BooleanKey;
import org.eclipse.xtext.preferences.StringKey;

/**
 * Keys for HDL formatter configuration
 */
@SuppressWarnings("restriction")
public class SharedFormatterPreferenceKeys extends FormatterPreferenceKeys {

	/** Line indentation only as opposed to complete formatting (default is {@code false}) */
	public static final BooleanKey indentOnly;

	/** Whether formatter on/off tags are taken into account (default is {@code true}) */
	public static final BooleanKey formatterTags;

	/** Whether advanced {@link SharedFormatter} formatting is active (default is {@code true}) */
	public static final BooleanKey advancedFormattingAllowed;
	
	/** Formatter on tag */
	public static final StringKey formatterOnTag;
	
	/** Formatter off tag */
	public static final StringKey formatterOffTag;
	
	/** Merge text replacements when possible (default is {@code true}) */
	public static final BooleanKey mergeReplacements;

	static {
		String[] strings = decodeStrings();
		indentOnly = new BooleanKey(strings[4], false);
		formatterTags = new BooleanKey(strings[5], true);
		advancedFormattingAllowed = new BooleanKey(strings[0], true);
		formatterOnTag = new StringKey(strings[6], strings[1]);
		formatterOffTag = new StringKey(strings[2], strings[7]);
		mergeReplacements = new BooleanKey(strings[3], true);
	}

	/** Decodes the scrambled string constants of this class */
	private static String[] decodeStrings() {
		String[] decoded = new String[8];
		int idx = 0;
		String blob = "";
		int key = 6;
		int chunkLength = 25;
		boolean lastBlob = false;
		int pos = -1;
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
				key = 105;
				chunkLength = 14;
				pos = -1;
				lastBlob = true;
			}
		}
	}

	private static String decode(String chunk, int key) {
		char[] array = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 'c';
				break;
			case 1:
				mask = 't';
				break;
			case 2:
				mask = 'S';
				break;
			case 3:
				mask = '2';
				break;
			case 4:
				mask = '%';
				break;
			case 5:
				mask = ':';
				break;
			default:
				mask = 'r';
			}
			array[i] ^= key ^ mask;
			i++;
		} while (i < array.length);
		return new String(array).intern();
	}
}
