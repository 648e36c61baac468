/*
 * Exposes the single-line and multi-line comment terminal rules, and maps a referencing object to
 * its declaration.
 */
package com.evrolia.hdt.shared.documentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.TerminalRule;

public interface ICommentRuleProvider {

    public TerminalRule getSL_COMMENTRule();

    public TerminalRule getML_COMMENTRule();

    public EObject getDeclaration(EObject reference);

}
