package com.evrolia.hdt.shared.utils;

import com.google.common.base.CharMatcher;
import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.epl.xtext.XtextOverrideReview;

/**
 * Use similar methods from Guava.
 */
@XtextOverrideReview
public final class DeprecatedUtils {

	private DeprecatedUtils() {
	}

	/** Use {@link CharMatcher#whitespace()} instead. */
	public static CharMatcher whitespace() {
		return CharMatcher.whitespace();
	}
	
	/** Use {@link CharMatcher#digit()} instead. */
	public static CharMatcher digit() {
		return CharMatcher.digit();
	}

	/** Use {@link CharMatcher#javaLowerCase()} instead. */
	public static CharMatcher javaLowerCase() {
		return CharMatcher.javaLowerCase();
	}
	
	/** Use {@link CharMatcher#javaLetter()} instead. */
	public static CharMatcher javaLetter() {
		return CharMatcher.javaLetter();
	}
	
	/** Use {@link ImmutableSet#of(Object, Object, Object, Object, Object, Object, 
	 * Object...)} instead. */
	@SafeVarargs
	public static <E> ImmutableSet<E> immutableSetOf( //
			E e1, E e2, E e3, E e4, E e5, E e6, E...others) {
		return ImmutableSet.of(e1, e2, e3, e4, e5, e6, others);
	}
	
}
