package com.evrolia.hdt.shared.project.preferences;

/**
 * The resource preferences of a project, as its Eclipse settings hold them.
 */
public interface IProjectResourcePreferences {
}
