/*
 * Turns a character offset in a parsed resource into a zero-based line and column, measured
 * against the root node of its parse result.
 */
package com.evrolia.hdt.shared.utils;

import com.evrolia.hdt.epl.document.ZeroBasedLineAndColumn;

import org.eclipse.xtext.resource.XtextResource;

public class LineAndColumnCalculator implements EvroliaHelper {

    public ZeroBasedLineAndColumn calculateLineAndColumn(XtextResource objAsXtext, int offset) {
        return ZeroBasedLineAndColumn.from(HdtNodeModelUtils.getLineAndColumn(objAsXtext.getParseResult().getRootNode(),
                offset));
    }

}
