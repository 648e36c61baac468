/*
 * Marks a preference entry tied to one validation, giving its id as text plus a type text;
 * ProjectValidationPreferences matches entries through validationId.
 */
package com.evrolia.hdt.shared.validation.preferences;

public interface ValidationInfoPreferenceEntry extends PreferenceEntry {

    String validationId();

    String validationType();

}
