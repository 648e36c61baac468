package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NotDirectoryException;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.eclipse.emf.common.util.URI;

/**
 * Implements directory listing for Eclipse projects.
 */
final class DirectoryLister implements FolderLister {

	static final DirectoryLister INSTANCE = new DirectoryLister();

	/**
	 * Registers this directory lister under its URI scheme.
	 * 
	 * @param builder map to register this lister with
	 */
	public static void register(ImmutableMap.Builder<String, FolderLister> builder) {
		builder.put(messages[0], INSTANCE);
	}

	private DirectoryLister() {
		// Empty constructor.
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.evrolia.hdt.shared.project.eclipse.FolderLister#list(org.eclipse.emf.common.
	 * util.URI, com.evrolia.hdt.shared.project.eclipse.ContentVisitor)
	 */
	@Override
	public boolean list(final URI folder, ContentVisitor visitor) {
		final var path = new File(folder.toFileString()).toPath();
		if (!Files.exists(path)) {
			return false;
		}

		try (final Stream<Path> entries = Files.list(path)) {
			return entries.anyMatch(p -> {
				final String name = p.getFileName().toString();
				return Files.isDirectory(p) ? visitor.visitDirectory(name) : visitor.visitFile(name);
			});
		} catch (NotDirectoryException ex) {
			// Not a directory, so there is nothing to list.
		} catch (IOException ex) {
			UriTraversers.logger.error(messages[1] + folder, ex);
		}
		return false;
	}

	private static final String[] messages;

	// Decodes the message strings.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0004';
		int offset = -1;
		while (true) {
			offset++;
			char[] cs = packed.substring(offset, offset + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 0x47;
					break;
				case 1:
					mask = 0x66;
					break;
				case 2:
					mask = 0x28;
					break;
				case 3:
					mask = 0x23;
					break;
				case 4:
					mask = 0x19;
					break;
				case 5:
					mask = 0x20;
					break;
				default:
					mask = 0x13;
					break;
				}
				cs[i] = (char) (cs[i] ^ (74 ^ mask));
				i++;
			} while (i < cs.length);
			decoded[count++] = new String(cs).intern();
			offset += chunkLength;
			if (offset >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		messages = decoded;
	}
}
