package com.evrolia.hdt.shared.utils;

import com.google.common.base.Ascii;
import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.annotations.NonNull;
import com.evrolia.hdt.shared.annotations.NonNullByDefault;
import com.evrolia.hdt.shared.annotations.Nullable;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;

/**
 * Provides handy functions for querying {@link IResource}s.
 */
@NonNullByDefault
public final class IResourceUtils implements EvroliaUtils {
	private static final String[] messages = decodeMessages();

	private IResourceUtils() {
	}

	private static @Nullable IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	/**
	 * @return the existing and accessible {@link IFile} identified by the URI, or null.
	 */
	@Nullable
	public static IFile getFile(final URI uri) {
		return getFile(uri, true);
	}

	/**
	 * @param mustExist If true, only returns an existing and accessible file. Otherwise, returns the file handle
	 *            even if the file doesn't exist.
	 * @return The file identified by the URI, or null.
	 */
	@Nullable
	public static IFile getFile(final URI uri, final boolean mustExist) {
		String platformPath = uri.toPlatformString(true);
		if (platformPath == null)
			return null;
		IWorkspaceRoot root = getWorkspaceRoot();

		if (root != null) {
			Path path = new Path(platformPath);
			if (path.segmentCount() < 2)
				return null;
			IFile file = root.getFile(path);
			if (!mustExist || (file.exists() && file.isAccessible()))
				return file;
		}
		return null;
	}

	/**
	 * @return the existing and accessible {@link IFolder} identified by the URI, or null.
	 */
	@Nullable
	public static IFolder getFolder(final URI uri) {
		String platformPath = uri.toPlatformString(true);
		IWorkspaceRoot root = getWorkspaceRoot();

		if (root != null && platformPath != null) {
			final IFolder _folder = root.getFolder(new Path(platformPath));
			if (_folder.exists() && _folder.isAccessible()) {
				return _folder;
			}
		}
		return null;
	}

	/**
	 * @param parent
	 *            A folder in the workspace
	 * @param subfolders
	 *            A list of relative names of subfolders
	 * @return An {@link IFolder} which is a subfolder of parentFolder, and is a recursive collection of the subfolders
	 *         from the list.
	 */
	public static IFolder getOrCreateFolder(IContainer parent, List<String> subfolders) throws CoreException {
		Preconditions.checkArgument(!subfolders.isEmpty(), messages[1]);
		IFolder subfolder = parent.getFolder(new Path(subfolders.get(0)));
		if (!subfolder.exists()) {
			subfolder.create(true /* force */, true /* local */, null /* progressMonitor */);
		}
		if (subfolders.size() > 1) {
			return getOrCreateFolder(subfolder, subfolders.subList(1, subfolders.size()));
		} else {
			return subfolder;
		}
	}

	/**
	 * @param uri to test
	 * @return the project, folder or file identified by the URI, or null
	 */
	@Nullable
	public static IResource getResource(URI uri) {
		if ((uri.hasTrailingPathSeparator() && uri.segmentCount() == 3) ||
				(uri.segmentCount() == 2)) {
			IResource parsedProject = ProjectUtils.getProject(uri).orElse(null);
			return parsedProject;
		}
		IFolder folder = getFolder(uri);
		if (folder != null) {
			return folder;
		}
		return getFile(uri);
	}

	/**
	 * @return an IPath for a URI
	 */
	public static IPath createPath(URI uri) {
		return Path.fromPortableString(uri.toString());
	}

	public static String getFakeRelativePathInFileName(@NonNull String baseDir) {
		String ret = baseDir;

		if (ret.length() > 3 && "".equals(ret.substring(1, 2))) {
			char firstChar = ret.substring(0, 1).charAt(0);
			firstChar = Ascii.toUpperCase(firstChar);
			ret = firstChar + ret.substring(1);
		}
		return ret.replace("", "").replace("", "").replace("", "").replace(messages[0], "");
	}

        // Decodes the packed XOR-encoded strings; each entry after the first is preceded by its length.
        private static String[] decodeMessages() {
            String packed = "";
            String[] result = new String[2];
            int count = 0;
            int segmentLength = 2;
            int pos = 0;
            while (true) {
                char[] n = packed.substring(pos, pos + segmentLength).toCharArray();
                for (int i = 0, l = n.length; i < l; i++) {
                    n[i] = (char) (n[i] ^ keyAt(i));
                }
                result[count++] = new String(n).intern();
                pos += segmentLength;
                if (pos < packed.length()) {
                    segmentLength = packed.charAt(pos);
                    pos++;
                } else {
                    break;
                }
            }
            return result;
        }
        private static int keyAt(int i) {
            int _modulo = (i % 7);
            int n;
            switch(_modulo) {
                case 0:
                    n = 0x31;
                    break;
                case 1:
                    n = 0xA1;
                    break;
                case 2:
                    n = 0x52;
                    break;
                case 3:
                    n = 0x13;
                    break;
                case 4:
                    n = 0xFB;
                    break;
                case 5:
                    n = 0xA8;
                    break;
                default:
                    n = 0x9E;
            }
            return n;
        }
}
