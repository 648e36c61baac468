/*
 * Supplies project validation preferences from an adapter on a resource set;
 * ValidationConfigurationService finds it there with AbstractAdapter.findFirst.
 */
package com.evrolia.hdt.shared.validation;

import com.evrolia.hdt.epl.resource.util.AbstractAdapter;
import com.evrolia.hdt.shared.validation.preferences.IProjectValidationPreferences;

/**
 * Adapter which provides the {@link IProjectValidationPreferences}
 */
public interface ValidationSettingAdapter extends AbstractAdapter {
	IProjectValidationPreferences getValidationPreferences();
}
