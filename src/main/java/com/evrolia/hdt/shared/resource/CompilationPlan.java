/*
 * Immutable bundle of four ordered command lists, produced through create, which copies each input
 * into an ImmutableList. The two derived queries read only the compilation commands.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.collect.ImmutableList;

import java.util.List;

import one.util.streamex.StreamEx;

import org.eclipse.emf.common.util.URI;

/**
 * Class that represents a compilation plan.
 */
public abstract class CompilationPlan {
	/**
	 * Shared plan with all four lists empty, so getAllUris returns an empty list and
	 * hasCircularDependencies returns false.
	 */
	public static final CompilationPlan EMPTY_COMPILATION_PLAN =
			create(ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), ImmutableList.of());

	public abstract ImmutableList<CompilationCommand> compilationCommands();

	public abstract ImmutableList<MappingCommand> mappingCommands();

	public abstract ImmutableList<DeleteCommand> deleteCommands();

	public abstract ImmutableList<LibraryCommand> libraryCommands();

	public static CompilationPlan create(List<CompilationCommand> compilationComands,
											 List<MappingCommand> mappingCommands,
											 List<DeleteCommand> deleteCommands,
											 List<LibraryCommand> libraryCommands) {
		return new CompilationPlanImpl(ImmutableList.copyOf(compilationComands),
				ImmutableList.copyOf(mappingCommands), ImmutableList.copyOf(deleteCommands),
				ImmutableList.copyOf(libraryCommands));
	}

	public List<URI> getAllUris() {
		// Concatenates each command's compilation order in command order and keeps duplicates; for
		// commands [a,b] and [c], the result is [a,b,c].
		return StreamEx.of(compilationCommands()).flatCollection(CompilationCommand::getCompilationOrder)
				.toImmutableList();
	}

	public boolean hasCircularDependencies() {
		return compilationCommands().stream().anyMatch(CompilationCommandWithCircularDependency.class::isInstance);
	}
}
