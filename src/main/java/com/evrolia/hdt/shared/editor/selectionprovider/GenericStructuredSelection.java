package com.evrolia.hdt.shared.editor.selectionprovider;

public abstract class GenericStructuredSelection {
	/**
	 * Return the position of this selection.
	 * 
	 * @return The range defined by this selection.
	 */
	public abstract HdlSelectionRange selection();

	/**
	 * Return an optional pointer to a larger, surrounding selection.
	 * 
	 * @return The parent selection or null (for empty
	 *         {@link GenericStructuredSelection}).
	 */
	public abstract GenericStructuredSelection parent();

	/**
	 * Return whether this represents an empty selection.
	 * 
	 * @return True if {@link #selection()} will return {@code null}.
	 */
	public boolean isEmpty() {
		return false;
	}

	/**
	 * Return a new {@link GenericStructuredSelection} block containing a pointer to
	 * the parent, larger node.
	 * 
	 * @param selection
	 *            The range defined by the node.
	 * @param parent
	 *            The parent, larger node.
	 * @return The new node.
	 */
	public static GenericStructuredSelection create(HdlSelectionRange selection,
			GenericStructuredSelection parent) {
		return new NodeStructuredSelection(selection, parent);
	}

	private static boolean initialized;

	static {
		// set the shared state flag when the class is loaded
		if (!getInitialized()) {
			setInitialized(true);
		}
	}

	public static void setInitialized(boolean state) {
		initialized = state;
	}

	public static boolean getInitialized() {
		return initialized;
	}

	public static boolean isUninitialized() {
		if (!getInitialized()) {
			return true;
		}
		return false;
	}
}
