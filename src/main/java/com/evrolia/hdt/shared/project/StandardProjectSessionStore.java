/*
 * Keeps one session value per type in a concurrent map. toString shows the values together with
 * the project name.
 */
package com.evrolia.hdt.shared.project;

import com.evrolia.hdt.reconciler.workspace.ProjectConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session store of a project, held in memory.
 */
public class StandardProjectSessionStore implements ProjectSessionStore {

	private final ProjectConfig project;
	private final Map<Class<?>, Object> values = new ConcurrentHashMap<>();

	public StandardProjectSessionStore(ProjectConfig project) {
		this.project = project;
	}

	@Override
	public <T> void write(Class<T> type, T value) {
		// type.cast throws for a value that is not of the type, so each key maps to an instance of
		// that type. put replaces any earlier value, and ConcurrentHashMap rejects a null value.
		values.put(type, type.cast(value));
	}

	@Override
	public String toString() {
		return project.getName() + " " + values;
	}
}
