package com.evrolia.hdt.shared.linking.handle;

import com.evrolia.hdt.shared.linking.symbol.Symbol;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.jspecify.nullness.Nullable;

public final class AnnotatedObjectHandle extends ObjectHandle {
	private final ObjectHandle wrapped;
	private final Object annotation;
	private static final String[] STRINGS;

	static {
		// Decodes the string table, stored as two parts with different seeds
		String[] strings = new String[6];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\t';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 52;
					break;
				case 4:
					key = 22;
					break;
				case 5:
					key = 93;
					break;
				default:
					key = 25;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (3 ^ key));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += partLength) >= dataLength) {
				break;
			}
			partLength = data.charAt(offset);
		}
		data = "";
		dataLength = "".length();
		partLength = '\u0002';
		offset = -1;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 52;
					break;
				case 4:
					key = 22;
					break;
				case 5:
					key = 93;
					break;
				default:
					key = 25;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (41 ^ key));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += partLength) >= dataLength) {
				break;
			}
			partLength = data.charAt(offset);
		}
		STRINGS = strings;
	}

	AnnotatedObjectHandle(ObjectHandle wrapped, Object annotation) {
		this.wrapped = wrapped;
		this.annotation = Objects.requireNonNull(annotation);
	}

	@Override
	public URI resourceUri() {
		return wrapped.resourceUri();
	}

	@Override
	public long encodedId() {
		return wrapped.encodedId();
	}

	@Override
	@Nullable
	Symbol symbol() {
		return wrapped.symbol();
	}

	@Override
	@Nullable
	EClass eClass() {
		return wrapped.eClass();
	}

	@Override
	public ObjectHandle bare() {
		return wrapped;
	}

	@Override
	public ObjectHandle derive(String name) {
		return new AnnotatedObjectHandle(wrapped.derive(name), annotation);
	}

	/**
	* Looks up an annotation. If an annotation is not present, {@link Optional#empty()}is returned
	*/
	public <T> Optional<T> annotation(Class<T> type) {
		if (type.isInstance(annotation)) {
			return Optional.of(type.cast(annotation));
		} else if (annotation instanceof Object[] array) {
			for (Object obj : array) {
				if (type.isInstance(obj)) {
					return Optional.of(type.cast(obj));
				}
			}
		}
		return Optional.empty();
	}

	/**
	* Checks whether the given object handles hold an annotation of the given type.
	*/
	public static boolean hasAnnotation(ObjectHandles handles, Class<?> type) {
		if (handles instanceof AnnotatedObjectHandle single) {
			return !single.annotation(type).isEmpty();
		}
		for (ObjectHandle handle : handles.asList()) {
			if (!annotation(handle, type).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public static <T> Optional<T> annotation(ObjectHandle handle, Class<T> type) {
		if (handle instanceof AnnotatedObjectHandle object) {
			return object.annotation(type);
		}
		return Optional.empty();
	}

	@Override
	public AnnotatedObjectHandle annotated(Object annotation) {
		Class<?> type = annotation.getClass();
		if (type.isInstance(this.annotation)) {
			return new AnnotatedObjectHandle(this.bare(), annotation);
		}
		if (this.annotation instanceof Object[] array) {
			for (int i = 0; i < array.length; i++) {
				if (type.isInstance(array[i])) {
					Object[] copy = array.clone();
					copy[i] = annotation;
					return new AnnotatedObjectHandle(wrapped, copy);
				}
			}
			// Copy main array and add annotation
			Object[] copy = Arrays.copyOf(array, array.length + 1);
			copy[array.length] = annotation;
			return new AnnotatedObjectHandle(wrapped, copy);
		}
		return new AnnotatedObjectHandle(wrapped, new Object[] { this.annotation, Objects.requireNonNull(annotation) });
	}

	@Override
	public boolean equals(@Nullable Object o) {
		return wrapped.equals(o);
	}

	@Override
	public int hashCode() {
		return wrapped.hashCode();
	}

	@Override
	public String toString() {
		String out = STRINGS[1];
		out += resourceUri();
		out += STRINGS[3];
		out += STRINGS[0];
		out += objectId();
		out += STRINGS[4];
		out += STRINGS[2];
		out += symbol();
		out += STRINGS[4];
		out += STRINGS[5];
		out += Arrays.deepToString(new Object[] { annotation });
		out += "";
		return out;
	}

}
