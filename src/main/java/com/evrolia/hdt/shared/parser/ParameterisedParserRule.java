package com.evrolia.hdt.shared.parser;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.impl.ParserRuleImpl;

/**
 * A parser rule whose parse result has the root type {@code T}. It parses as the grammar's rule of the same name
 * ({@link org.eclipse.xtext.parser.IParser#parse(ParserRule, java.io.Reader)} selects the entry rule by name).
 *
 * @param <T> the type of the element the rule creates
 */
public class ParameterisedParserRule<T extends EObject> extends ParserRuleImpl {

	public ParameterisedParserRule(ParserRule rule) {
		setName(rule.getName());
	}
}
