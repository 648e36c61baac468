/*
 * Finds Eclipse workspace projects by name or by an EMF URI's project part, reads and writes
 * project-scoped preferences, and walks project reference graphs. Preference reads and writes
 * share getPreferences, which logs an error and yields null when no node exists. Storing removes
 * the key on a null value, then flushes and logs any backing-store failure. Both reference walks
 * recurse through getReferencedProjects and skip inaccessible projects. One collects every
 * reachable project, while the other reports whether some reference path leads back to a project
 * already on it.
 */
package com.evrolia.hdt.shared.utils;

import com.evrolia.hdt.shared.annotations.NonNullByDefault;
import com.evrolia.hdt.shared.project.eclipse.HdlNature;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.emf.common.util.URI;
import org.jspecify.nullness.Nullable;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Utility methods to handle projects and resource paths with respect to other resource paths.
 */
@NonNullByDefault
public class ProjectUtils implements EvroliaUtils {
	private static final Logger logger = Logger.getLogger(ProjectUtils.class);
	/**
	 * Log message fragments: entries 0 and 1 surround the project in the missing-node error, and
	 * entry 2 prefixes the flush failure.
	 */
	private static final String[] messages;

	static {
		// The message table is stored encoded as length-prefixed chunks
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u001d';
		int position = -1;
		do {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), 95);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			}
		} while (position < dataLength);

		messages = decoded;
	}

	/**
	 * Same scheme as the other table decoders: each char is XORed with key ^ mask, and the mask
	 * cycles by index modulo 7.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 121;
				break;
			case 1:
				mask = 10;
				break;
			case 2:
				mask = 42;
				break;
			case 3:
				mask = 82;
				break;
			case 4:
				mask = 13;
				break;
			case 5:
				mask = 82;
				break;
			default:
				mask = 56;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private ProjectUtils() {
		super();
	}

	public static Optional<IProject> getProject(final String name) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// A null or empty name or a missing root gives empty. Otherwise the root returns a handle,
		// which may name a project that does not exist.
		if (root != null && name != null && !name.isEmpty()) {
			return Optional.of(root.getProject(name));
		}
		return Optional.empty();
	}

	public static Optional<IProject> getProject(final URI uri) {
		// Delegates to the name overload, so a URI without a project part and one yielding an
		// empty name both give empty.
		String name = getProjectName(uri);
		if (name != null) {
			return getProject(name);
		}
		return Optional.empty();
	}

	/**
	 * @return Returns the given {@link URI}'s top directory.
	 */
	public static String getProjectName(final URI uri) {
		// Null when EmfUriUtils finds no project part; otherwise the folder name of that project
		// URI.
		final URI projectDirectory = EmfUriUtils.getProjectUri(uri);
		if (projectDirectory == null) {
			return null;
		}
		return EmfUriUtils.getFileOrFolderName(projectDirectory);
	}

	/**
	 * @return True if and only if the given {@link URI} is the given
	 * <code>path</code> or lies below it.
	 */
	public static boolean isInProject(final URI path, final URI uri, final boolean caseSensitive) {
		// The arguments swap places: uri is tested for starting with path, so path is the prefix.
		return UriUtils.startsWithUris(uri, path, caseSensitive);
	}

	public static void storeProjectScopedPreference(IProject project, String node, String pref, String value) {
		IEclipsePreferences preferences = getPreferences(project, node);
		if (preferences == null)
			return;
		// A null value deletes the key, so later reads through getProjectScopedPreference return
		// their default.
		if (value == null)
			preferences.remove(pref);
		else
			preferences.put(pref, value);
		try {
			// A flush failure is only logged, so the caller gets no signal that the change was not
			// persisted.
			preferences.flush();
		} catch (BackingStoreException e) {
			logger.error(new StringBuilder((new StringBuilder()).append(messages[2]).toString()).append(project).toString(), e);
		}
	}

	private static @Nullable IEclipsePreferences getPreferences(IProject project, String node) {
		ProjectScope projectScope = new ProjectScope(project);
		IEclipsePreferences preferenceNode = projectScope.getNode(node);
		// Null is logged here and passed on; both callers treat it as "do nothing" or "use the
		// default".
		if (preferenceNode == null) {
			logger.error(new StringBuilder((new StringBuilder()).append(messages[0]).toString()).append(project).append(messages[1]).toString());
		}
		return preferenceNode;
	}

	public static String getProjectScopedPreference(IProject project, String node, String pref, String defaultValue) {
		IEclipsePreferences preferences = getPreferences(project, node);
		if (preferences != null) {
			return preferences.get(pref, defaultValue);
		}
		return defaultValue;
	}

	public static Set<IProject> getAllReferencedProjects(IProject target) throws CoreException {
		Set<IProject> result = new HashSet<>();
		collectReferencedProjects(target, result);
		return result;
	}

	private static Set<IProject> collectReferencedProjects(IProject target, Set<IProject> result) throws CoreException {
		// When add returns false the project was already collected, which stops recursion on
		// cycles and shared references. Inaccessible projects are neither added nor expanded.
		if (target.isAccessible() && result.add(target)) {
			for (IProject ref : target.getReferencedProjects()) {
				collectReferencedProjects(ref, result);
			}
		}
		return result;
	}

	public static boolean hasCircularProjectReferences(IProject target) throws CoreException {
		return hasCircularReference(target, new HashSet<>());
	}

	private static boolean hasCircularReference(IProject target, Set<IProject> visited) throws CoreException {
		if (!target.isAccessible()) {
			return false;
		}
		// visited holds only the current path, because each child gets its own copy. Example: A
		// references B and C, and both reference D; D is reached on two separate paths and is no
		// cycle. For A→B→A, A is already in the set, so this returns true.
		if (!visited.add(target)) {
			return true;
		}
		for (IProject ref : target.getReferencedProjects()) {
			if (hasCircularReference(ref, new HashSet<>(visited))) {
				return true;
			}
		}
		return false;
	}

	public static List<IProject> getAccessibleProjects() {
		// Keeps only accessible projects that also carry the HDL nature; closed projects fail
		// isAccessible and are dropped.
		return Arrays.stream(ResourcesPlugin.getWorkspace().getRoot().getProjects())//
				.filter(project -> project.isAccessible() && HdlNature.hasHdlNature(project))//
				.collect(Collectors.toList());
	}
}
