package com.evrolia.hdt.readonlyfilesystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.util.URI;

/**
 * The read-only file system: folder trees that are mounted at URIs, and looked up by the URIs of their files and
 * folders.
 */
public final class ReadOnlyFS {

	private static final Map<URI, ReadOnlyFolder> MOUNTS = new ConcurrentHashMap<>();

	private ReadOnlyFS() {
	}

	/**
	 * Makes the folder's tree available under the URI, in place of an earlier one.
	 */
	public static void mount(URI root, ReadOnlyFolder folder) {
		MOUNTS.put(trim(root), folder);
	}

	/**
	 * @return the file or folder at the URI, or null
	 */
	public static ReadOnlyResource find(URI uri) {
		if (MOUNTS.isEmpty()) {
			return null;
		}
		URI path = trim(uri.trimFragment().trimQuery());
		for (int count = path.segmentCount(); count >= 0; count--) {
			ReadOnlyResource resource = MOUNTS.get(path.trimSegments(path.segmentCount() - count));
			for (int index = count; resource != null && index < path.segmentCount(); index++) {
				resource = resource instanceof ReadOnlyFolder ? ((ReadOnlyFolder) resource).getChild(path.segment(index))
						: null;
			}
			if (resource != null) {
				return resource;
			}
		}
		return null;
	}

	/**
	 * @return the folder at the URI, or null
	 */
	public static ReadOnlyFolder findFolder(URI uri) {
		ReadOnlyResource resource = find(uri);
		return resource instanceof ReadOnlyFolder ? (ReadOnlyFolder) resource : null;
	}

	private static URI trim(URI uri) {
		return uri.hasTrailingPathSeparator() ? uri.trimSegments(1) : uri;
	}
}
