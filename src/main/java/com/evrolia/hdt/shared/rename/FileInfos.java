package com.evrolia.hdt.shared.rename;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;

/**
 * The {@link FileInfo} of each file a rename touches, loaded once per file.
 */
final class FileInfos {

	private final Map<URI, FileInfo> infos = new HashMap<>();

	FileInfo get(URI fileUri) {
		return infos.computeIfAbsent(fileUri, FileInfo::load);
	}
}
