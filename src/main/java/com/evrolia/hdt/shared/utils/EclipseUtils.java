/*
 * Bridges EMF URIs and the Eclipse workspace. It turns workspace paths into normalized
 * platform-resource URIs and resolves URIs back to projects, folders and files. It also reads and
 * writes project-scoped preferences and walks project references. Workspace lookups return null
 * when there is no workspace, no platform path or no matching resource. Log texts come from a
 * table that a static initializer fills once, when the class is initialized.
 */
package com.evrolia.hdt.shared.utils;

import com.google.common.base.Ascii;
import com.evrolia.hdt.shared.annotations.NonNull;
import com.evrolia.hdt.shared.annotations.NonNullByDefault;
import com.evrolia.hdt.shared.annotations.Nullable;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.osgi.service.prefs.BackingStoreException;

@NonNullByDefault
public class EclipseUtils {

	private final static Logger LOG = Logger.getLogger(EclipseUtils.class);

	public static URI getXtextUri(final IResource resource) {
		return getXtextUri(resource.getFullPath());
	}

	public static URI getXtextUri(final IPath path) {
		// The true flag percent-encodes the path. Normalizing through the global converter applies
		// its registered URI mappings to the result.
		final URI semiAbsoluteURI = URI.createPlatformResourceURI(path.toString(), true);
		return URIConverter.INSTANCE.normalize(semiAbsoluteURI);
	}

	@Nullable
	public static IProject getProject(String projectName) {
		IWorkspaceRoot workspaceRoot = getWorkspaceRoot();
		// A null or empty name gives null without asking the workspace root.
		if (workspaceRoot == null || projectName == null || projectName.isEmpty())
			return null;
		return workspaceRoot.getProject(projectName);
	}

	@Nullable
	public static IWorkspaceRoot getWorkspaceRoot() {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		if (workspace != null)
			return workspace.getRoot();
		return null;
	}

	@Nullable
	public static IProject getProject(URI uri) {
		// A URI from which no project name can be taken yields null.
		String projectName = UriUtils.getProjectName(uri);
		if (projectName != null)
			return getProject(projectName);
		return null;
	}

	@Nullable
	public static IFile getFile(URI uri) {
		return getFile(uri, true);
	}

	@Nullable
	public static IFile getFile(URI uri, boolean requireExisting) {
		// toPlatformString gives the decoded workspace path only for platform resource URIs. For
		// others, such as file URIs, it gives null, which ends the lookup.
		String platformSpecificURI = uri.toPlatformString(true);
		if (platformSpecificURI == null) {
			return null;
		}

		IWorkspaceRoot workspaceRoot = getWorkspaceRoot();
		if (workspaceRoot == null)
			return null;

		IFile file = workspaceRoot.getFile(new Path(platformSpecificURI));
		// With requireExisting false, a handle to a file that does not exist yet is returned. With
		// true, a file that exists but is not accessible is also rejected.
		if (requireExisting && (!file.exists() || !file.isAccessible())) {
			return null;
		}
		return file;
	}

	@Nullable
	public static IFolder getFolder(URI uri) {
		String platformSpecificURI = uri.toPlatformString(true);
		IWorkspaceRoot workspaceRoot = getWorkspaceRoot();
		if (workspaceRoot != null && platformSpecificURI != null) {
			IFolder folder = workspaceRoot.getFolder(new Path(platformSpecificURI));
			// Unlike getFile, a folder must always exist and be accessible to be returned.
			if (folder.exists() && folder.isAccessible()) {
				return folder;
			}
		}
		return null;
	}

	@Nullable
	public static IResource getResource(URI location) {
		// Two segments, as in platform:/resource/proj, name only a project. Deeper paths are tried
		// as a folder first, so an existing folder is never returned as a file.
		if (location.segmentCount() == 2) {
			return getProject(location);
		}

		IFolder folder = getFolder(location);
		if (folder != null) {
			return folder;
		}

		return getFile(location);
	}

	public static String getProjectScopedPreference(IProject project, String qualifier, String key,
			String defaultValue) {
		// With no preference node the caller's default is returned.
		IEclipsePreferences node = getPreferences(project, qualifier);
		if (node != null)
			return node.get(key, defaultValue);
		return defaultValue;
	}

	public static void storeProjectScopedPreference(IProject project, String qualifier, String key, String value) {
		IEclipsePreferences node = getPreferences(project, qualifier);
		try {
			// A missing node returns quietly. A null value removes the key, so later reads fall
			// back to their default. A flush failure is logged, not thrown.
			if (node == null)
				return;
			if (value == null)
				node.remove(key);
			else
				node.put(key, value);
			node.flush();
		} catch (BackingStoreException e) {
			LOG.error(STRINGS[4] + project, e);
		}
	}

	public static boolean getProjectScopedPreferenceBoolean(IProject project, String qualifier, String key,
			boolean defaultValue) {
		IEclipsePreferences node = getPreferences(project, qualifier);
		if (node != null)
			return node.getBoolean(key, defaultValue);
		return defaultValue;
	}

	public static void storeProjectScopedPreferenceBoolean(IProject project, String qualifier, String key, boolean value) {
		IEclipsePreferences node = getPreferences(project, qualifier);
		// Without a node, neither the put nor the flush happens.
		if (node != null) {
			node.putBoolean(key, value);
			try {
				node.flush();
			} catch (BackingStoreException e) {
				LOG.error(STRINGS[4] + project, e);
			}
		}
	}

	@Nullable
	private static IEclipsePreferences getPreferences(IProject project, final String qualifier) {
		// Looks up the node for the qualifier in the project's scope. A null result is logged
		// together with the project.
		ProjectScope projectScope = new ProjectScope(project);
		IEclipsePreferences node = projectScope.getNode(qualifier);
		if (node == null)
			LOG.error(STRINGS[0] + project + STRINGS[2]);
		return node;
	}
	
	/**
	 * Must stay declared above the static block: initializers run in text order, and unpack writes
	 * into this array. Indexes 0 to 5 are read by the logging calls and by isCaseSensitiveOS.
	 */
	private static final String[] STRINGS = new String[6];

	// Encoded texts: every entry after the first of a block is preceded by a char holding its length.
	static {
		// The first call returns the next free index, so the second block's entries continue right
		// after the first block's.
		int count = unpack("", 29, 0);
		unpack("", 36, count);
	}

	/**
	 * Reads firstLength chars as the first entry, then repeatedly a length char followed by that
	 * many chars. For example, 29 chars, then a char of value 5, then 5 chars fill two slots and
	 * return index + 2.
	 */
	private static int unpack(String packed, int firstLength, int index) {
		int length = firstLength;
		int position = 0;
		while (true) {
			STRINGS[index++] = decode(packed.substring(position, position + length));
			position += length;
			// The loop only ends when the position reaches the end, so the packed text must end on
			// an entry boundary. A length running past the end makes substring throw.
			if (position >= packed.length())
				return index;
			length = packed.charAt(position);
			position++;
		}
	}

	/**
	 * Each char is XORed with a key value picked by its position in the entry. The interned result
	 * lets equal texts share one instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keyAt(i));
		}
		return new String(chars).intern();
	}

	private static int keyAt(int position) {
		// The key cycles with period 7, so position 7 uses the same value as position 0, and
		// position 9 the same as position 2.
		switch (position % 7) {
			case 0:
				return 104;
			case 1:
				return 154;
			case 2:
				return 23;
			case 3:
				return 250;
			case 4:
				return 184;
			case 5:
				return 239;
			default:
				return 35;
		}
	}

	public static boolean isCaseSensitiveOS() {
		// A missing property gives the empty default instead of null, so the prefix test always
		// runs.
		return !System.getProperty(STRINGS[5], "")
			.startsWith(STRINGS[1]);
	}

	/**
	 * Upper-cases the first character when the second one matches a fixed
	 * marker, then removes a fixed set of substrings.
	 * 
	 * @return normalized name
	 *
	 */
	public static String getFakeRelativePathInFileName(@NonNull String name) {
		String normalizedName = name;
		// Names of three characters or fewer skip this step.
		if (name.length() > 3 && "".equals(normalizedName.substring(1, 2))) {
			normalizedName = Ascii.toUpperCase(normalizedName.substring(0, 1)) + normalizedName.substring(1);
		}
		return normalizedName.replace("" , "")
			.replace("" , "")
			.replace("" , "")
			.replace(STRINGS[3], "");
	}
	
	/**
	 * @return the passed project and the projects it references (transitively)
	 */
	public static Set<IProject> getAllReferencedProjects(IProject forProject) throws CoreException {
		// A fresh set per call means no visited state is carried between calls.
		return collectReferencedProjects(forProject, new HashSet<>());
	}

	private static Set<IProject> collectReferencedProjects(IProject project, Set<IProject> set) throws CoreException {
		/**
		 * checking against accessibility to avoid the CoreException: Project '<closed
		 * project>' is not open.
		 */
		if (!project.isAccessible() || !set.add(project)) {
			return set;
		}
		for (IProject r : project.getReferencedProjects()) {
			collectReferencedProjects(r, set);
		}
		return set;
	}

	public static boolean hasCircularProjectReferences(IProject project) throws CoreException {
		return hasCircularReferences(project, new HashSet<>());
	}

	/**
	 * referencing holds the projects on the current path. Each branch gets its own copy, so
	 * reaching a project through two different paths is not a cycle. With A→B, A→C, B→D and C→D, D
	 * is reached with {A,B} and with {A,C}: no cycle. With A→B→A, adding A to {A,B} fails, so true
	 * is returned.
	 */
	private static boolean hasCircularReferences(IProject project, Set<IProject> referencing) throws CoreException {
		// A closed project ends its path without reporting a cycle.
		if (!project.isAccessible()) {
			return false;
		}
		if (!referencing.add(project)) {
			return true;
		}
		for (IProject r : project.getReferencedProjects()) {
			HashSet<IProject> newReferencing = new HashSet<>(referencing);
			if (hasCircularReferences(r, newReferencing))
				return true;
		}
		return false;
	}
}
