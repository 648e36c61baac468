/*
 * Holds one library, the ordered list of source URIs to compile into it and the HDL version, as a
 * value with equality over all three fields. Before any instance exists, a static initializer
 * fills a two-entry string table. Entry 1 is the message for the constructor's empty-list check,
 * and entry 0 is the format used by toString.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.librarymapping.Library;

import java.util.List;
import java.util.Objects;

import org.eclipse.emf.common.util.URI;

public class CompilationCommand {
	private final Library library;
	private final List<URI> compilationOrder;
	private final HdlVersion version;
	/**
	 * Filled once by the static block; index 0 is formatted with four arguments, and index 1 is an
	 * error message.
	 */
	private static final String[] STRINGS;

	// Decodes the packed string table at class initialization
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '0';
		int offset = -1;
		// Walks the packed text chunk by chunk, and each decoded chunk becomes the next table
		// entry; the character after each chunk gives the next chunk's length, which is why offset
		// is incremented past it at the top of the loop.
		outer: while (true) {
			offset++;
			char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
			int chunkSize = chunk.length;
			int position = 0;
			int limit = chunkSize;
			char[] buffer = chunk;
			int seed = 112;
			int state;
			if (chunkSize <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int key = seed;
					char[] target = buffer;
					int targetIndex = position;
					while (true) {
						char[] output = target;
						int outputIndex = targetIndex;
						int outputKey = key;
						char current = target[targetIndex];
						int mask;
						switch (position % 7) {
							case 0:
								mask = 101;
								break;
							case 1:
								mask = 100;
								break;
							case 2:
								mask = 68;
								break;
							case 3:
								mask = 7;
								break;
							case 4:
								mask = 76;
								break;
							case 5:
								mask = 49;
								break;
							default:
								mask = 114;
								break;
						}
						// Each character is XORed with the seed and with a mask chosen by its
						// position modulo 7.
						output[outputIndex] = (char) (current ^ (outputKey ^ mask));
						position++;
						if (seed != 0) {
							break;
						}
						key = seed;
						target = buffer;
						targetIndex = seed;
					}
					state = 1;
					continue;
				}
				int remaining = limit;
				char[] bufferCopy = buffer;
				int seedCopy = seed;
				limit = remaining;
				if (remaining <= position) {
					String value = new String(buffer).intern();
					int limitCopy = limit;
					decoded[count++] = value;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						break;
					}
					// Assigned only after the last chunk, once the offset has reached the packed
					// length.
					STRINGS = decoded;
					break outer;
				}
				state = 0;
			}
		}
	}

	public CompilationCommand(Library library, List<URI> compilationOrder, HdlVersion version) {
		// Rejects an empty order with IllegalArgumentException; a null list fails with
		// NullPointerException at isEmpty.
		Preconditions.checkArgument(!compilationOrder.isEmpty(), STRINGS[1]);
		this.library = library;
		this.compilationOrder = compilationOrder;
		this.version = version;
	}

	public Library getLibrary() {
		return library;
	}

	public List<URI> getCompilationOrder() {
		return compilationOrder;
	}

	public HdlVersion getVersion() {
		return version;
	}

	@Override
	public int hashCode() {
		return Objects.hash(compilationOrder, library, version);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a CompilationCommandWithCircularDependency never
		// equals a plain command with the same fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		CompilationCommand other = (CompilationCommand) obj;
		return Objects.equals(compilationOrder, other.compilationOrder) && Objects.equals(library, other.library)
				&& Objects.equals(version, other.version);
	}

	@Override
	public String toString() {
		return String.format(STRINGS[0], getClass().getSimpleName(), library,
				compilationOrder, version);
	}

}
