/*
 * Checks that FileDeletionUtil.deleteRecursively removes a directory with nested folders and files
 * while leaving its parent in place.
 */
package com.evrolia.hdt.shared.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileDeletionUtilTest {

	@Test
	void deletesAWholeTreeAndIgnoresAMissingOne(@TempDir Path dir) throws IOException {
		Path root = dir.resolve("root");
		Files.createDirectories(root.resolve("a/b"));
		Files.writeString(root.resolve("a/b/f.txt"), "x");
		Files.writeString(root.resolve("g.txt"), "y");

		FileDeletionUtil.deleteRecursively(root.toFile());
		assertFalse(Files.exists(root));
		assertTrue(Files.exists(dir));

		// The second call is on a path that no longer exists and must return without throwing.
		FileDeletionUtil.deleteRecursively(root.toFile());
	}
}
