package com.evrolia.hdt.readonlyfilesystem;

import com.google.common.collect.ImmutableMap;

import java.util.List;

/**
 * A folder of the read-only file system, with its files and folders.
 */
public final class ReadOnlyFolder extends ReadOnlyResource {

	private final ImmutableMap<String, ReadOnlyResource> children;

	public ReadOnlyFolder(String name, List<? extends ReadOnlyResource> children) {
		super(name);
		ImmutableMap.Builder<String, ReadOnlyResource> builder = ImmutableMap.builder();
		children.forEach(child -> builder.put(child.getName(), child));
		this.children = builder.build();
	}

	/**
	 * @return the child with the given name, or null
	 */
	public ReadOnlyResource getChild(String name) {
		return children.get(name);
	}

	/**
	 * Hands each child to the visitor until it ends the visit.
	 *
	 * @return true if the visitor ended the visit
	 */
	public boolean visitContent(ReadOnlyResourceVisitor visitor) {
		return children.values().stream().anyMatch(child -> child.accept(visitor));
	}

	@Override
	boolean accept(ReadOnlyResourceVisitor visitor) {
		return visitor.accept(this);
	}
}
