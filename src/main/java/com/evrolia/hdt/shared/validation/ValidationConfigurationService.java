/*
 * Decides the severity and parameters for a validation issue by layering preference sources. A
 * license check gates everything and syntax issues become errors; otherwise default, workspace and
 * project preferences are merged. The Resource overload finds the project preferences through a
 * ValidationSettingAdapter on the resource set and passes the resource's URI on.
 */
package com.evrolia.hdt.shared.validation;

import com.google.inject.Inject;
import com.evrolia.hdt.epl.resource.util.AbstractAdapter;
import com.evrolia.hdt.shared.validation.preferences.DefaultValidationPreferences;
import com.evrolia.hdt.shared.validation.preferences.IProjectValidationPreferences;
import com.evrolia.hdt.shared.validation.preferences.IValidationPreferences;
import com.evrolia.hdt.shared.validation.preferences.ProjectValidationPreferences;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.jspecify.nullness.Nullable;

public class ValidationConfigurationService implements IValidationConfigurationService {

	@Inject
	private HdtValidationLicenseCheck licenseCheck;

	/**
	 * Takes global preferences and project-specific preferences into account to determine how this validation issue should be handled.
	 */
	public @Nullable ValidationSetting get(HdtValidationInfo info, @Nullable HdtValidationContext context, @Nullable URI uri,
			IProjectValidationPreferences preferences, boolean allowInvalidProject) {
		if (!isValidationAllowed(info)) {
			return null;
		}
		if (info.isSyntaxIssue()) {
			return ValidationSetting.error();
		}
		// Without a URI no project lookup is possible, so non-syntax issues get no setting; for
		// example, a null Resource ends here.
		if (uri == null) {
			return null;
		}
		// A disabled project set falls back to workspace preferences alone unless the caller
		// allows invalid projects.
		if (!allowInvalidProject && !preferences.isEnabled()) {
			return getWorkspacePreferences().get(info, context);
		}
		// In this class both sources are DefaultValidationPreferences.INSTANCE; subclasses can
		// override either one.
		var defaultSetting = getDefaultPreferences().get(info, context);
		var workspaceSetting = getWorkspacePreferences().get(info, context);
		// Workspace preferences can override extension parameters set in the default preferences.
		if (!workspaceSetting.params().isEmpty()) {
			defaultSetting = ValidationSetting.create(defaultSetting.severity(), workspaceSetting.params(), workspaceSetting.prefix());
		}
		// The merged setting is passed as the default, and the project preferences produce the
		// result for this URI.
		return preferences.get(info, uri, defaultSetting, context);
	}

	@Override
	public @Nullable ValidationSetting get(HdtValidationInfo info, @Nullable HdtValidationContext context, @Nullable Resource resource) {
		var preferences = getProjectPreferences(resource);
		return get(info, context, resource != null ? resource.getURI() : null, preferences, false);
	}

	protected @Nullable IProjectValidationPreferences getProjectPreferences(@Nullable Resource resource) {
		if (resource == null) {
			return ProjectValidationPreferences.empty();
		}
		var adapter = AbstractAdapter.findFirst(resource.getResourceSet(), ValidationSettingAdapter.class);
		return adapter != null ? adapter.getValidationPreferences() : ProjectValidationPreferences.empty();
	}

	protected IValidationPreferences getWorkspacePreferences() {
		return DefaultValidationPreferences.INSTANCE;
	}

	protected IValidationPreferences getDefaultPreferences() {
		return DefaultValidationPreferences.INSTANCE;
	}

	/**
	 * Syntax issues bypass the license check entirely.
	 */
	protected boolean isValidationAllowed(HdtValidationInfo info) {
		if (info.isSyntaxIssue()) {
			return true;
		}
		return licenseCheck.isValidationAllowed(info);
	}

}
