/*
 * Keeps, for every semantic object id of a resource, a start and an end text offset in one flat
 * int array, at slots id*2 and id*2+1. The array is either built by walking the parse node tree
 * with NodeWalker or restored from a compressed ISO-8859-1 string, and encode() produces that same
 * string lazily. Each query maps an EObject to its id through the ObjectFragmentIndex and reads
 * the pair.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.base.Stopwatch;
import com.evrolia.hdt.epl.resource.util.CompressedStreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.impl.RootNode;
import org.eclipse.xtext.util.ITextRegion;
import org.eclipse.xtext.util.TextRegion;

class LexicalPositions implements LexicalInformation {

	private static final Logger LOG = Logger.getLogger(LexicalPositions.class);

	private static final String[] STRINGS;

	// builds the string table from the packed literal
	static {
		final String[] decoded = new String[2];
		int count = 0;
		final String packed = "";
		final int packedLength = "".length();
		char chunkLength = '\u001d';
		int pos = -1;
		while (true) {
			pos++;
			final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				final int key;
				switch (k % 7) {
					case 0 :
						key = 25;
						break;
					case 1 :
						key = 28;
						break;
					case 2 :
						key = 37;
						break;
					case 3 :
						key = 74;
						break;
					case 4 :
						key = 70;
						break;
					case 5 :
						key = 10;
						break;
					default :
						key = 6;
						break;
				}
				chars[k] = (char) (chars[k] ^ (45 ^ key));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		STRINGS = decoded;
	}

	/**
	 * The lexical information this object uses to answer all requests: pairs of integers (start offset, end offset)
	 * for each HDT semantic object found in the current document at the index defined by its HDT id (which is an
	 * index into the {@linkplain #idCache}).
	 */
	private final int[] lexicalInfo;

	private final ObjectFragmentIndex idCache;

	/**
	 * The encoded form of {@link #lexicalInfo}; set when this object was decoded from text or after the first call to
	 * {@link #encode()}.
	 */
	private String encodedText;

	/**
	 * @param lexicalInfo a positional information set kept in this object.
	 * @param idCache ObjectFragmentIndex used to translate EObject to HDT semantic object IDs.
	 */
	private LexicalPositions(final int[] lexicalInfo, final ObjectFragmentIndex idCache, final String encodedText) {
		super();
		this.encodedText = encodedText;
		this.lexicalInfo = lexicalInfo;
		this.idCache = idCache;
	}

	/**
	 * Reuses the instance already attached to the resource, so the node walk runs at most once per
	 * resource; a new result is stored back on the resource before returning.
	 */
	static LexicalPositions create(final HdtResource resource) {
		final LexicalInformation existing = resource.lexicalInformation();
		if (existing instanceof LexicalPositions) {
			return (LexicalPositions) existing;
		}
		final Stopwatch stopwatch = Stopwatch.createStarted();

		@SuppressWarnings("restriction")
		final RootNode rootNode = (RootNode) resource.getParseResult().getRootNode();

		final ObjectFragmentIndex idCache = resource.idCache();
		// Two slots per id, so an index of 5 objects gives a 10-element array.
		final int[] lexicalInfo = new int[idCache.intToObject().size() << 1];
		// Slots stay -1 for objects the walk never reaches, which lexicalRegion reports as null.
		Arrays.fill(lexicalInfo, -1);
		new NodeWalker(idCache, lexicalInfo).walk(rootNode);

		LexicalPositions result = new LexicalPositions(lexicalInfo, idCache, null);
		resource.setLexicalInformation(result);

		if (LOG.isTraceEnabled()) {
			LOG.trace(STRINGS[0] + resource.getURI() + STRINGS[1] + stopwatch);
		}
		return result;
	}

	/**
	 * Uses the given array as it is; the encoded text is left null and built on the first encode()
	 * call.
	 */
	static LexicalPositions create(final int[] lexicalInformation, final HdtResource ofIndex) {
		return new LexicalPositions(lexicalInformation, ofIndex.idCache(), null);
	}

	static LexicalPositions create(final String base64, final ObjectFragmentIndex ofIndex) {
		try {
			// ISO-8859-1 maps each char 0-255 to exactly one byte, which reverses the out.toString
			// in encode().
			final byte[] compressed = base64.getBytes(StandardCharsets.ISO_8859_1);
			final BinaryDataReader reader = new BinaryDataReader(CompressedStreams.decompress(compressed));
			final int[] lexicalInfo = new int[ofIndex.intToObject().size() << 1];

			// Reads exactly two ints per id of the given index, in the order encode() writes them,
			// so the index must match the one used when encoding.
			for (int i = 0; i < lexicalInfo.length; i++) {
				lexicalInfo[i] = reader.readCompressedInt();
			}
			reader.assertDrained();
			// Keeps the input string so encode() returns it without compressing again.
			return new LexicalPositions(lexicalInfo, ofIndex, base64);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int lexicalPosition(final EObject object) {
		// Shifting doubles the id: id 3 reads slot 6 for the start and slot 7 for the end.
		final int i = (idCache.id(object)) << 1;
		return lexicalInfo[i];
	}

	@Override
	public int lexicalLength(final EObject object) {
		final int i = idCache.id(object) << 1;
		// Since i is even, i | 1 is i + 1.
		return lexicalInfo[i | 1] - lexicalInfo[i]; // end region - start region
	}

	@Override
	public int lexicalEndExclusive(EObject object) {
		final int i = idCache.id(object) << 1;
		return lexicalInfo[i | 1];
	}

	@Override
	public ITextRegion lexicalRegion(final EObject object) {
		final int i = idCache.id(object) << 1;
		final int from = lexicalInfo[i];
		// Only the start is checked for -1; lexicalPosition and lexicalLength return raw values
		// for unvisited objects.
		if (from == -1) {
			return null;
		}
		final int to = lexicalInfo[i | 1];
		return new TextRegion(from, to - from);
	}

	String encode() {
		if (this.encodedText == null) {
			try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				// The inner stream is closed before out is read, so all compressed output is
				// written to out first.
				try (OutputStream compressed = CompressedStreams.compress(out)) {
					BinaryDataWriter compressedWriter = new BinaryDataWriter(compressed);
					for (int i : lexicalInfo) {
						compressedWriter.writeCompressedInt(i);
					}
					compressedWriter.flush();
				}
				this.encodedText = out.toString(StandardCharsets.ISO_8859_1);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return this.encodedText;
	}

}
