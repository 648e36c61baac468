/*
 * Base Eclipse project nature for HDL projects. configure appends the builder named BUILDER_ID to
 * the project's build spec unless it is already present. deconfigure removes a matching build
 * command. Both write the changed description back to the project, so setProject must have
 * supplied a non-null project before either runs. Static helpers query a project's natures:
 * getHdlNatures collects the ones implemented by subclasses, and the has* methods test for
 * specific nature ids, logging any CoreException and answering false or a partial list.
 */
package com.evrolia.hdt.shared.project.eclipse;

import com.google.inject.Injector;
import com.evrolia.hdt.annotations.ObfuscationExclude;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.jspecify.nullness.Nullable;

public abstract class HdlNature implements IProjectNature {

	private static final Logger log;

	/**
	 * Id of the builder added by {@link #configure()}.
	 */
	public static final String BUILDER_ID;

	@ObfuscationExclude
	public static final String VHDL_NATURE_ID = "";

	@ObfuscationExclude
	public static final String VERILOG_NATURE_ID = "";

	public static final String XTEXT_NATURE_ID;

	/**
	 * Supplied by the platform through setProject; every instance method other than getProject
	 * dereferences it.
	 */
	private IProject project;

	private static final String[] strings;

	// Decodes the string constants
	static {
		String[] decoded = new String[5];
		int count = 0;
		String[] blobs = { "", "" };
		int[] keys = { 9, 54 };
		int[] masks = { 78, 87, 48, 12, 85, 84, 7 };
		for (int part = 0; part < blobs.length; part++) {
			String blob = blobs[part];
			int length = blob.length();
			int chunkLength = '\'';
			int position = -1;
			while (true) {
				position++;
				char[] chars = blob.substring(position, position + chunkLength).toCharArray();
				int index = 0;
				do {
					chars[index] = (char) (chars[index] ^ (keys[part] ^ masks[index % 7]));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				if ((position += chunkLength) >= length) {
					break;
				}
				chunkLength = blob.charAt(position);
			}
		}
		// The static fields below read from this table, so they are assigned only after it is
		// filled.
		strings = decoded;
		XTEXT_NATURE_ID = strings[3];
		BUILDER_ID = strings[1];
		log = Logger.getLogger(HdlNature.class);
	}

	public abstract Injector getInjector();

	@Override
	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] buildSpec = description.getBuildSpec();
		// Returns early when the builder is already listed, so repeated configure calls never add
		// a second command.
		for (int i = 0; i < buildSpec.length; i++) {
			if (buildSpec[i].getBuilderName().equals(BUILDER_ID)) {
				return;
			}
		}
		// Copies the existing commands and appends the builder last; for example, a spec of 2
		// commands becomes 3 with the builder at index 2.
		ICommand[] newBuildSpec = new ICommand[buildSpec.length + 1];
		System.arraycopy(buildSpec, 0, newBuildSpec, 0, buildSpec.length);
		ICommand builderCommand = description.newCommand();
		builderCommand.setBuilderName(BUILDER_ID);
		newBuildSpec[newBuildSpec.length - 1] = builderCommand;
		description.setBuildSpec(newBuildSpec);
		project.setDescription(description, null);
	}

	/**
	 * @see IProjectNature#deconfigure()
	 */
	@Override
	public void deconfigure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] buildSpec = description.getBuildSpec();
		for (int i = 0; i < buildSpec.length; i++) {
			// Only the first matching command is removed; the two copies join the entries before
			// and after index i, so removing i=1 from 3 commands keeps entries 0 and 2.
			if (buildSpec[i].getBuilderName().equals(strings[2])) {
				ICommand[] newCommands = new ICommand[buildSpec.length - 1];
				System.arraycopy(buildSpec, 0, newCommands, 0, i);
				System.arraycopy(buildSpec, i + 1, newCommands, i, buildSpec.length - i - 1);
				description.setBuildSpec(newCommands);
				project.setDescription(description, null);
				return;
			}
		}
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(@Nullable IProject project) {
		this.project = project;
	}

	protected abstract String getNatureId();

	public static List<HdlNature> getHdlNatures(IProject project) {
		List<HdlNature> hdlNatures = new ArrayList<HdlNature>();
		try {
			for (String natureId : project.getDescription().getNatureIds()) {
				IProjectNature nature = project.getNature(natureId);
				// The instanceof test also rejects a null nature; if a CoreException interrupts
				// the loop, the natures already added are still returned.
				if (nature instanceof HdlNature) {
					hdlNatures.add((HdlNature) nature);
				}
			}
		} catch (CoreException e) {
			log.error(e.getMessage(), e);
		}
		return hdlNatures;
	}

	public static boolean hasNature(IProject project, String natureId) {
		try {
			// Checking existence and accessibility first avoids the CoreException that hasNature
			// raises for missing or closed projects.
			if (!project.exists() || !project.isAccessible()) {
				return false;
			}
			return project.hasNature(natureId);
		} catch (CoreException e) {
			log.error(e.getMessage(), e);
			return false;
		}
	}

	public static boolean hasVhdlNature(IProject project) {
		return hasNature(project, strings[4]);
	}

	public static boolean hasVerilogNature(IProject project) {
		return hasNature(project, strings[0]);
	}

	public static boolean hasHdlNature(IProject project) {
		// True when either nature is present; the Verilog check runs only when the VHDL check is
		// false.
		return hasVhdlNature(project) || hasVerilogNature(project);
	}

}
