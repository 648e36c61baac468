package com.evrolia.hdt.shared.editor.selectionprovider;

//An empty selection or rather a sentinel value for the end of a selection
//stack.
class EmptyStructuredSelection extends GenericStructuredSelection {

	@Override
	public HdlSelectionRange selection() {
		return null;
	}

	@Override
	public GenericStructuredSelection parent() {
		return null;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}
}
