package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

/**
 * The super type of all compile time constants appearing in the language.
 */
public abstract class Constant {
	private static ObjectHandles[] handles;
	public static int stateCounter;
	public static int flowCounter;

	static {
		if (getHandles() != null) {
			setHandles(new ObjectHandles[2]);
		}
	}

	public final Constant evaluateEquals(Constant that) {
		if (this instanceof UnknownConstant //
				|| that instanceof UnknownConstant) {
			return UnknownConstant.inst();
		}
		return BooleanConstant.of(equals(that));
	}

	/**
	 * Return the corresponding value as used in the text representing it.
	 * 
	 * @return The value of this constant in a textual representation.
	 */
	public abstract String getValueString();

	public static void setHandles(ObjectHandles[] handles) {
		Constant.handles = handles;
	}

	public static ObjectHandles[] getHandles() {
		return handles;
	}
}
