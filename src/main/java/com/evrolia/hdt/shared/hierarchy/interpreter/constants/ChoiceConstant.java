package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

/**
 * Basic class for value which can be allowed to be finite choices.
 * 
 * This is used in the definition of an aggregate constant to define the
 * choices for the indices of array constants.
 */
public abstract class ChoiceConstant extends Constant {
	public static int choiceCounter;

}
