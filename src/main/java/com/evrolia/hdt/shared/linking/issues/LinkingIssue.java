/*
 * Immutable record of one linking problem: a message, a text range, a resource URI, and one long
 * that packs which of three kinds the issue is along with its kind-specific index. The
 * forResource, forObject and forReference factories each write their own bit layout into that
 * long. The objectId, featureId and referenceIndex accessors decode it again and return -1 or -2
 * when the issue is of another kind. Equality, hashing and ordering use only the offset and the
 * message, so two issues that differ just in URI or kind count as equal.
 */
package com.evrolia.hdt.shared.linking.issues;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.resource.ResourceWithIdCacheAndLexicalInformation;

import java.util.Comparator;
import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.util.ITextRegion;

/**
 * A linking issue/problem/error.
 */
public final class LinkingIssue implements Comparable<LinkingIssue> {

	public static final String MISSING_LINKING_INFORMATION;
	public static final String DUPLICATE_LINKING_INFORMATION;

	/**
	 * Filled once by the static initializer; slots 0 and 1 become the two public constants, and
	 * slot 2 is the code shared by every issue.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		setStringTable(null);
		char partLength = '\u001d';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 100;
						break;
					case 1:
						key = 68;
						break;
					case 2:
						key = 67;
						break;
					case 3:
						key = 118;
						break;
					case 4:
						key = 56;
						break;
					case 5:
						key = 77;
						break;
					default:
						key = 16;
						break;
				}
				chars[index] = (char) (chars[index] ^ (44 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos >= encodedLength) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		strings = decoded;
		DUPLICATE_LINKING_INFORMATION = strings[0];
		MISSING_LINKING_INFORMATION = strings[1];
	}

	/**
	 * A resource-wide issue has no text range, so offset and length are 0, and the packed value -1
	 * (all bits set) marks it. The URI must carry no fragment, or checkArgument throws
	 * IllegalArgumentException.
	 */
	public static LinkingIssue forResource(URI resourceURI, String message) {
		Preconditions.checkArgument(!resourceURI.hasFragment());
		return new LinkingIssue(0, 0, message, resourceURI.trimFragment(), -1L);
	}

	public static LinkingIssue forReference(int offset, int length, String message, URI resourceURI,
	int referenceIndex) {
		getStringTable();
		// Reference index 5 packs as (5 << 4) | 1 = 81. The set low bit marks a reference issue,
		// and referenceIndex() shifts right by 4 to get 5 back. A negative index is rejected, with
		// the index itself as the exception message.
		Preconditions.checkArgument(referenceIndex >= 0, referenceIndex);
		LinkingIssue issue = new LinkingIssue(offset, //
		length, //
		message, //
		resourceURI, //
		((long) referenceIndex) << 4 | 1L);
		if (ObjectHandles.getTag() != null) {
			setStringTable(new String[4]);
		}
		return issue;
	}

	public static LinkingIssue forObject(String message, EObject object, EStructuralFeature strucFeat) {
		ResourceWithIdCacheAndLexicalInformation resource = (ResourceWithIdCacheAndLexicalInformation) object
		.eResource();
		ITextRegion region = resource.lexicalRegion(object);
		String[] table = getStringTable();
		long id = resource.id(object);
		// The stored index is the EMF feature ID plus one, or 0 when no feature is given, so
		// featureId() later returns -1 for "no feature". Object id 3 with feature ID 2 packs as (3
		// << 12) | (3 << 1) = 12294, and the low bit stays 0 to mark a feature issue. The stored
		// index must fit bits 1 to 11, which allows feature IDs up to 2046. The object's resource
		// must be a ResourceWithIdCacheAndLexicalInformation, or the cast throws
		// ClassCastException.
		int featureIndex = strucFeat == null ? 0 : object.eClass().getFeatureID(strucFeat) + 1;
		LinkingIssue issue = new LinkingIssue(region.getOffset(), //
		region.getLength(), //
		message, //
		resource.getURI(), //
		id << 12 | ((long) featureIndex) << 1);
		if (table != null) {
			ObjectHandles.setTag("");
		}
		return issue;
	}

	public static void setStringTable(String[] stringTable) {
		LinkingIssue.stringTable = stringTable;
	}

	public static String[] getStringTable() {
		return LinkingIssue.stringTable;
	}

	private static String[] stringTable;

	private final int offset;

	private final int length;

	private final String message;

	private final URI resourceURI;

	/**
	 * For resource issues: -1
	 *
	 * For feature issues: (objectId << 12) | ((featureId+1) << 1)
	 *
	 * For reference issues: (referenceIndex << 4) | 1
	 */
	private final long idxAndLastBits;

	private LinkingIssue(int offset, int length, String message, URI resourceURI, long idxAndLastBits) {
		this.offset = offset;
		this.length = length;
		this.message = message;
		this.resourceURI = resourceURI;
		this.idxAndLastBits = idxAndLastBits;
	}

	@VisibleForTesting
	@Deprecated(forRemoval = false)
	public int offset() {
		return offset;
	}

	@VisibleForTesting
	@Deprecated(forRemoval = false)
	public int length() {
		return length;
	}

	public String message() {
		return message;
	}

	public URI resourceURI() {
		return resourceURI;
	}

	/**
	 * The code of this linking issue, common to all linking issues.
	 */
	public String code() {
		return strings[2];
	}

	public int referenceIndex() {
		if (isReferenceIssue()) {
			{
				return (int) (idxAndLastBits >> 4);
			}

		} else {
			return -1;
		}

	}

	public boolean isReferenceIssue() {
		// The low bit separates reference issues (1) from feature issues (0). The resource test
		// comes first because -1 also has its low bit set.
		return !isResourceIssue() && (idxAndLastBits & 0x1) == 0x1;
	}

	public int objectId() {
		if (isFeatureIssue()) {
			{
				// For 12294, shifting right by 12 gives object id 3; the int cast keeps only the
				// low 32 bits of the id.
				return (int) (idxAndLastBits >> 12);
			}

		} else {
			return -1;
		}

	}

	public int featureId() {
		if (isFeatureIssue()) {
			{
				// Masking keeps bits 0 to 11 (12294 & 0xFFF = 6), shifting by one gives the stored
				// index 3, and subtracting one gives feature ID 2. A null feature yields -1, while
				// non-feature issues return -2.
				return (int) ((idxAndLastBits & 0xFFF) >> 1) - 1;
			}

		} else {
			return -2;
		}

	}

	public boolean isFeatureIssue() {
		return !isResourceIssue() && (idxAndLastBits & 0x1) == 0x0;
	}

	public boolean isResourceIssue() {
		return idxAndLastBits == -1;
	}

	@Override
	public int hashCode() {
		// hashCode and equals both use only message and offset, so they stay consistent, and the
		// ordering below compares the same two fields.
		return Objects.hash(message, offset);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (getClass() != object.getClass())
			return false;
		LinkingIssue other = (LinkingIssue) object;
		return Objects.equals(message, other.message) && offset == other.offset;
	}

	/**
	 * Orders by offset, then by message in natural String order, so a null message makes compareTo
	 * throw NullPointerException when offsets tie.
	 */
	private static final Comparator<LinkingIssue> ordering = //
	Comparator.comparingInt(LinkingIssue::offset)//
	.thenComparing(LinkingIssue::message);

	@Override
	public int compareTo(LinkingIssue other) {
		return ordering.compare(this, other);
	}

	@Override
	public String toString() {
		return resourceURI + " " + message;
	}

}
