/*
 * Supplies documentation text for HDL model objects by reading the comments around their
 * declarations. A whole file yields its header comments. Any other object is first mapped by the
 * injected helper to its declaration, whose comment leaves are then looked up. In both cases the
 * helper turns comment nodes into lines, which are concatenated, and null is returned when no
 * comment exists.
 */
package com.evrolia.hdt.shared.documentation;

import com.google.common.base.Joiner;
import com.google.inject.Inject;
import com.evrolia.hdt.hdl.HdlFile;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.documentation.IEObjectDocumentationProvider;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.resource.XtextResource;

public abstract class HdlDocumentationProvider implements IEObjectDocumentationProvider {

	@Inject
	private CommentHelper commentHelper;

	/**
	 * The helper may substitute a different declaration object, so comments come from that
	 * declaration's node and resource.
	 */
	protected String findComment(EObject element) {
		EObject declaration = commentHelper.getDeclaration(element);
		ICompositeNode compositeNode = HdtNodeModelUtils.getNode(declaration);
		XtextResource resource = (XtextResource) declaration.eResource();
		List<ILeafNode> comments = commentHelper.findComments(resource, compositeNode);
		if (comments.isEmpty())
			return null;
		// The separator is empty, so any line breaks have to be inside the strings the helper
		// returns.
		return Joiner.on("").join(commentHelper.getCommentLines(comments));
	}

	public String getHeaderCommentText(HdlFile hdlFile) {
		XtextResource resource = (XtextResource) hdlFile.eResource();
		ICompositeNode compositeNode = HdtNodeModelUtils.getNode(hdlFile);
		// Header comments are searched from the root of the whole parse tree, not from the file
		// object's own node.
		List<ILeafNode> commentNodeList = commentHelper.getHeaderComments(resource, compositeNode.getRootNode());
		if (commentNodeList.isEmpty()) {
			return null;
		}
		Iterable<String> commentText = commentHelper.getCommentLines(commentNodeList);
		return Joiner.on("").join(commentText);
	}

	@Override
	public String getDocumentation(EObject object) {
		if (object instanceof HdlFile) {
			return getHeaderCommentText((HdlFile) object);
		} else {
			return findComment(object);
		}
	}

}
