/*
 * Turns a linked resource location whose first segment names a path variable into a full URI. Only
 * the project location and the PARENT-<count>-<variable> form get a value here, the latter by
 * recursion on the inner variable. The workspace variables go to their resolvers, and every other
 * name yields null. A null result leaves the location unchanged.
 */
package com.evrolia.hdt.shared.project.variables;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.internal.resources.projectvariables.ParentVariableResolver;
import org.eclipse.core.internal.resources.projectvariables.ProjectLocationVariableResolver;
import org.eclipse.emf.common.util.URI;

/**
 * Resolves the path variables of a project that is not opened in a workspace: the project location, and the parents
 * of a variable's value ({@code PARENT-<count>-<variable>}). The workspace variables have no value here.
 */
@SuppressWarnings("restriction")
public class ProjectPathVariableManager implements PathVariableManager {

	/**
	 * The project folder with no trailing empty segment, so that trimming and appending segments
	 * below count real folders only.
	 */
	final URI projectRoot;

	/**
	 * @param projectRoot
	 *            the location of the project's folder
	 */
	public ProjectPathVariableManager(URI projectRoot) {
		// For example, file:/ws/proj/ has the segments ws, proj and an empty one and becomes
		// file:/ws/proj; without this, PARENT-1 would drop only the empty segment.
		this.projectRoot = projectRoot.hasTrailingPathSeparator() ? projectRoot.trimSegments(1) : projectRoot;
	}

	@Override
	public URI resolveUri(URI uri) {
		// A location with a scheme or an absolute path is already complete, and an empty path has
		// no first segment to read a variable from.
		if (uri.scheme() != null || uri.hasAbsolutePath() || uri.segmentCount() == 0) {
			return uri;
		}
		// Segments are kept encoded in the URI, so the first one is decoded before its name is
		// compared.
		URI value = resolveVariable(URI.decode(uri.segment(0)));
		if (value == null) {
			return uri;
		}
		// Example: with root file:/ws/proj, PARENT-1-PROJECT_LOC/lib/x.vhd resolves its first
		// segment to file:/ws, then appends lib and x.vhd to give file:/ws/lib/x.vhd.
		return value.appendSegments(Arrays.copyOfRange(uri.segments(), 1, uri.segmentCount()));
	}

	private URI resolveVariable(String variable) {
		if (ProjectLocationVariableResolver.NAME.equals(variable)) {
			return projectRoot;
		}
		String parentPrefix = ParentVariableResolver.NAME + '-';
		if (variable.startsWith(parentPrefix)) {
			String countAndVariable = variable.substring(parentPrefix.length());
			int separator = countAndVariable.indexOf('-');
			// A negative index means the name has no '-' after the prefix, and 0 means the count
			// is empty; both leave the variable unresolved.
			if (separator <= 0) {
				return null;
			}
			int count;
			try {
				count = Integer.parseInt(countAndVariable.substring(0, separator));
			} catch (NumberFormatException e) {
				return null;
			}
			// The rest may itself be a PARENT form, so parent counts nest by recursion.
			URI value = resolveVariable(countAndVariable.substring(separator + 1));
			// Trimming more segments than the value has yields null, so the location stays
			// unresolved; a count of 0 returns the value unchanged.
			return value == null || count > value.segmentCount() ? null : value.trimSegments(count);
		}
		// The first resolver whose prefix the name starts with decides, so the list order settles
		// names that match more than one prefix.
		for (UnsupportedPathVariableResolver resolver : unsupportedResolvers()) {
			if (variable.startsWith(resolver.prefix())) {
				return resolver.resolve(variable, new ProjectPathContext(this));
			}
		}
		return null;
	}

	private static List<UnsupportedPathVariableResolver> unsupportedResolvers() {
		return List.of(WorkspaceParentLocationVariableResolver.INSTANCE, WorkspaceLocationVariableResolver.INSTANCE);
	}
}
