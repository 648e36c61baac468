/*
 * Xtext diagnostic converter that resolves a source location for a model object and caps how long
 * an issue range may be. A lookup goes from the object's node to the node of a feature picked by
 * index. Failing that, it climbs the containment chain, and last falls back to the file start.
 * Conversion errors are logged with a prefix and rethrown.
 */
package com.evrolia.hdt.shared.validation;

import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.util.IAcceptor;
import org.eclipse.xtext.validation.DiagnosticConverterImpl;
import org.eclipse.xtext.validation.Issue;

public class SharedDiagnosticConverterImpl extends DiagnosticConverterImpl {

    /**
     * Upper bound on a reported issue length in characters; a 450-character range is cut to 300
     * with its offset kept.
     */
    private static final int maxLocationLength = 300;

    private static final Logger logger = Logger
            .getLogger(SharedDiagnosticConverterImpl.class);

    /**
     * Decoded once by XORing each character with a key entry chosen by position modulo 7.
     */
    private static final String logMessagePrefix;
    static {
        // decode the log message prefix
        char[] chars = "".toCharArray();
        int[] key = { 120, 117, 89, 34, 57, 94, 75 };
        int position = 0;
        do {
            chars[position] = (char) (chars[position] ^ (9 ^ key[position % 7]));
            position++;
        } while (position < chars.length);
        logMessagePrefix = new String(chars).intern();
    }

    @Override
    protected IssueLocation getLocationForNode(INode node) {
        IssueLocation locationForNode = super.getLocationForNode(node);
        if (locationForNode.length.intValue() > maxLocationLength) {
            locationForNode.length = maxLocationLength;
        }
        return locationForNode;
    }

    @Override
    protected IssueLocation getLocationData(EObject obj,
            EStructuralFeature feature, int index) {
        INode node = HdtNodeModelUtils.getNode(obj);
        if (node != null) {
            if (feature != null) {
                List<INode> foundNodesForFeature = HdtNodeModelUtils
                        .findNodesForFeature(obj, feature);
                // A negative index, as passed for single-valued containing features, selects the
                // first node of the feature.
                if (index < 0) {
                    index = 0;
                }
                // If the feature has no more nodes than the index, the object's own node is used
                // instead.
                if (foundNodesForFeature.size() > index) {
                    node = foundNodesForFeature.get(index);
                }
            }
            return getLocationForNode(node);
        }

        if (obj.eContainer() != null) {
            EObject container = obj.eContainer();
            EStructuralFeature containingFeature = obj.eContainingFeature();
            int idx = -1;
            // For a many-valued feature, the object's position in the container's list selects the
            // matching node; for example, the third element gives index 2.
            if (containingFeature.isMany()) {
                idx = ((EList<?>) container.eGet(containingFeature)).indexOf(obj);
            }
            return getLocationData(container, containingFeature, idx);
        }

        IssueLocation result = new IssueLocation();
        result.offset = 0;
        result.length = 0;
        result.lineNumber = 1;
        result.column = 1;
        result.lineNumberEnd = 1;
        result.columnEnd = 1;

        return result;
    }


    @Override
    public void convertValidatorDiagnostic(Diagnostic diagnostic,
            IAcceptor<Issue> acceptor) {
        try {
            super.convertValidatorDiagnostic(diagnostic, acceptor);
        } catch (Exception e) {
            logger.error(logMessagePrefix + diagnostic.toString(), e);
            // Rethrown so that callers still see the failure; the log only adds the diagnostic's
            // text.
            throw e;
        }
    }

}
