/*
 * Deletes a file or a directory tree, either propagating an IOException or logging it.
 * deleteRecursively walks the tree with a FileTreeDeleter visitor, and deleteRecursivelyAndLog
 * wraps it and logs IOExceptions with a message prefix that the static initializer decodes.
 */
package com.evrolia.hdt.shared.utils;

import com.evrolia.hdt.annotations.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.eclipse.xtext.xbase.lib.Exceptions;

@Log
public final class FileDeletionUtil implements EvroliaUtils {
	private static final Logger log;
	private static final String messagePrefix;

	private FileDeletionUtil() {
	}

	public static void deleteRecursively(File file) throws IOException {
		boolean notExisting = !file.exists();
		// A path that does not exist is a no-op, not an error.
		if (notExisting) {
			return;
		}
		Files.walkFileTree((file.toPath()), new FileTreeDeleter());
	}

	public static void deleteRecursivelyAndLog(File file) {
		try {
			FileDeletionUtil.deleteRecursively(file);
		} catch (Throwable e) {
			// Only IOExceptions are logged; any other Throwable is rethrown unchanged through
			// sneakyThrow, which lets checked exceptions pass without being declared.
			if (e instanceof IOException) {
				final IOException _ioException = (IOException)e;
				String _absolutePath = file.getAbsolutePath();
				String _plus = (messagePrefix + _absolutePath);
				FileDeletionUtil.log.error(_plus, _ioException);
			} else {
				throw Exceptions.sneakyThrow(e);
			}
		}
	}

	// Decodes the XOR-encoded log message prefix.
	private static String decodeMessagePrefix() {
		char[] _charArray = "".toCharArray();
		for (int i = 0; i < _charArray.length; i++) {
			// The masks cycle by i % 7, so index 7 reuses the mask for index 0, namely 230.
			_charArray[i] = (char) (_charArray[i] ^ keyAt(i));
		}
		return new String(_charArray).intern();
	}
	
	private static int keyAt(int i) {
		int _modulo = (i % 7);
		int n;
		switch (_modulo) {
		case 0:
			n = 230;
			break;
		case 1:
			n = 24;
			break;
		case 2:
			n = 37;
			break;
		case 3:
			n = 95;
			break;
		case 4:
			n = 221;
			break;
		case 5:
			n = 236;
			break;
		default:
			n = 221;
			break;
		}
		return n;
	}
	
	static {
		// Both final fields are assigned here, before any static method of the class can run.
		log = Logger.getLogger(FileDeletionUtil.class);
		messagePrefix = decodeMessagePrefix();
	}
}
