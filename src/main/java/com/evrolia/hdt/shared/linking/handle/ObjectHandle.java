package com.evrolia.hdt.shared.linking.handle;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.linking.control.SingleValue;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.resource.ResourceWithIdCacheAndLexicalInformation;
import com.evrolia.hdt.shared.utils.EmfUriUtils;

import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.EcoreUtil2;
import org.jspecify.nullness.Nullable;

/**
 * Single (or absent) object reference. Compactly represented by resource URI + 2
 * object offsets.
 */
public abstract class ObjectHandle
		extends ObjectHandles implements SingleValue<ObjectHandle, MultiObjectHandle, ObjectHandles>, Comparable<ObjectHandle> {

	/* **********************************************************
	 * Stateless singleton for unresolvable resolution result
	 */
	static final ObjectHandle UNRESOLVABLE;

	private static final Comparator<ObjectHandle> prettyOrder;

	private static int state;

	private static final String[] strings;

	static {
		setState(0);
		// Decodes the string table: two blobs of length-prefixed chunks, each blob XOR-ed with its own key
		String[] decoded = new String[9];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int chunkLength = '\u0019';
		int key = 59;
		boolean lastBlob = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 1;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 45;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 73;
					break;
				default:
					mask = 112;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = '\t';
			key = 53;
			pos = -1;
			lastBlob = true;
		}
		strings = decoded;
		UNRESOLVABLE = raw(URI.createURI(strings[1]), 0L, null);
		prettyOrder = Comparator
				.comparing(ObjectHandle::resourceUri, EmfUriUtils.comparator())
				.thenComparingInt(ObjectHandle::objectId)
				.thenComparing(ObjectHandle::symbol, Comparator.nullsFirst(Symbol.prettyComparator()));
	}

	public static ObjectHandle forLibrary(Library library) {
		URI resourceUri = URI.createURI(
				strings[6]
						+ URI.encodeSegment(
								library.getLibraryName(), false));
		return raw(resourceUri, 0L, null);
	}

	public static ObjectHandle forInstance(EObject object) {
		return forInstance(((ResourceWithIdCacheAndLexicalInformation) object.eResource()), object);
	}

	public static ObjectHandle forInstance(ResourceWithIdCacheAndLexicalInformation resource, EObject object) {
		return resource.handle(object);
	}

	public static ObjectHandle raw(URI resourceUri, long encodedId, @Nullable EClass eClass) {
		Preconditions.checkArgument(
				resourceUri.fragment() == null);
		return new RawObjectHandle(resourceUri, encodedId, null, eClass);
	}

	/**
	 * Returns an ObjectHandle in the same resource, with the same ID and eClass, but
	 * with the given string appended to the symbol path.
	 */
	public ObjectHandle derive(String stringToAppend) {
		Symbol newSymbol = symbol() == null ? Symbol.of(stringToAppend) : symbol().append(stringToAppend);
		return new RawObjectHandle(resourceUri(), encodedId(), newSymbol, eClass());
	}

	/**
	 * Returns an ObjectHandle in the same resource, with the same ID and eClass, but
	 * with the given symbol.
	 */
	public ObjectHandle derive(Symbol newSymbol) {
		return new RawObjectHandle(resourceUri(), encodedId(), Objects.requireNonNull(newSymbol), eClass());
	}

	public static Comparator<ObjectHandle> prettyComparator() {
		return prettyOrder;
	}

	ObjectHandle() {
	}

	/* **********************************************************
	 * Abstract attributes
	 */

	public abstract URI resourceUri(); // the URI of the resource containing the reference

	public Optional<URI> objectUri() {
		boolean syntheticHandle = isSyntheticHandle();
		if (syntheticHandle) {
			return Optional.empty();
		}
		return ResourceWithIdCacheAndLexicalInformation.objectUri(this);
	}

	private boolean isSyntheticHandle() {
		URI resourceUri = resourceUri();
		if (EmfUriUtils.isSyntheticUri(resourceUri) //
				|| EmfUriUtils.isDummyEvroliaUri(resourceUri) //
				|| EmfUriUtils.isUnresolvableUri(resourceUri)) {
			return true;
		}

		boolean isUnresolvedSymbol = symbol() != null //
				&& symbol().isSynthetic();
		if (isUnresolvedSymbol) {
			return true;
		}

		return false;
	}

	@Override
	public void collectResourceURIs(Consumer<? super URI> dest) {
		dest.accept(resourceUri());
	}

	@VisibleForTesting
	public int objectId() {
		return (int) encodedId();
	}

	public abstract long encodedId();

	@Nullable
	abstract Symbol symbol(); // followed by this symbol's child path

	@Nullable
	abstract EClass eClass(); // may be null if we don't care

	/* **********************************************************
	 * Attributes that are obtained from above by wrapping/unwrapping
	 */

	public ObjectHandle bare() {
		return this;
	}

	public ObjectHandle annotated(Object annotation) {
		if (this == unresolvable()) {
			return this;
		} else {
			return new AnnotatedObjectHandle(this, Objects.requireNonNull(annotation));
		}
	}

	@Override
	public ObjectHandle withoutUnresolvable() {
		return this;
	}

	/**
	 * Resolve a single handle (a true single-resource query), loading the target
	 * resource on demand if requested and its URI is known but it is not in the
	 * resource set.
	 */
	public Optional<EObject> resolve(ResourceSet resourceSet, boolean loadOnDemand) {
		return objectUri()
				.map(uri -> resourceSet.getEObject(uri, loadOnDemand));
	}

	/**
	 * Resolve a single ObjectHandle, assuming the target resource has already been
	 * loaded.
	 */
	public Optional<EObject> resolve(ResourceWithIdCacheAndLexicalInformation resource) {
		if (!resourceUri().equals(resource.getURI())) {
			return Optional.empty(); // under no circumstances resolvable via 'resource'
		}

		return Optional.of(
				resource.object(objectId()));
	}

	/**
	 * Whether other is in the same resource and its objectId lies within the id
	 * range of this handle (low 32 bits of encodedId as start, high 32 bits as end).
	 */
	public boolean isSameOrParentOf(ObjectHandle other) {
		if (!resourceUri().equals(other.resourceUri())) {
			return false; // 'this' rejects 'other'
		}
		int otherObjectId = other.objectId();

		long encodedId = encodedId();
		int start = (int) encodedId;
		int end = (int) (encodedId >> 32);

		return (start) <= otherObjectId //
				&& (end >= otherObjectId);
	}

	public boolean isInstanceOf(EClass eClass) {
		EClass instanceClass = eClass();
		if (instanceClass != null) {
			return EcoreUtil2.isAssignableFrom(eClass, instanceClass);
		} else {
			return false;
		}
	}

	/*
	 * Arbitrary total order, primary sort key is objectId, then follow strictly in
	 * decreasing selectivety: resourceUri.hashCode, resourceUri.string.length()
	 * (prefer shorter paths), resourceUri.string.compareTo (string compare), symbol.
	 */
	@Override
	public final int compareTo(ObjectHandle other) {
		int primaryCompare = Integer.compare(this.objectId(), other.objectId());
		if (primaryCompare != 0) {
			return primaryCompare;
		}

		URI thisResourceURI = this.resourceUri();
		URI otherResourceURI = other.resourceUri();
		if (thisResourceURI != otherResourceURI) {
			int hashCodeCompare = Integer.compare(thisResourceURI.hashCode(), otherResourceURI.hashCode());
			if (hashCodeCompare != 0) {
				return hashCodeCompare;
			}

			String thisResourceURIString = thisResourceURI.toString();
			String otherResourceURIString = otherResourceURI.toString();
			int lengthCompare = Integer.compare(thisResourceURIString.length(), otherResourceURIString.length());
			if (lengthCompare != 0) {
				return lengthCompare;
			}

			int stringCompare = thisResourceURIString.compareTo(otherResourceURIString);
			if (stringCompare != 0) {
				return stringCompare;
			}
		}

		Symbol thisSymbol = this.symbol();
		Symbol otherSymbol = other.symbol();
		if (thisSymbol == otherSymbol) {
			return 0;
		} else if (thisSymbol == null) { // very unlikely
			return -1;
		} else if (otherSymbol == null) {
			return 1;
		} else {
			return thisSymbol.compareTo(otherSymbol);
		}
	}

	@Override
	public String toString() {
		int mode = MultiObjectHandle.modeMask();
		String result = new StringBuilder(strings[0]).append(resourceUri()).append(strings[2]).append(strings[7])
				.append(objectId()).append(strings[3]).append(strings[5]).append(symbol()).append(strings[3])
				.append(strings[8]).append(eClass() != null ? eClass().getName() : strings[4]).append("")
				.toString();
		if (ObjectHandles.getTag() != null) {
			mode++;
			MultiObjectHandle.setMode(mode);
		}
		return result;
	}

	public static void setState(int s) {
		state = s;
	}

	public static int getState() {
		return state;
	}

	public static int getStateCode() {
		return getState() != 0 ? 0 : 89;
	}
}
