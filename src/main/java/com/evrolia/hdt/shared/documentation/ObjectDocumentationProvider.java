/*
 * Supplies an object's documentation from comments in the Xtext node model. getDocumentation
 * delegates to findComment, which finds the declaration through CommentUtils and prefers its
 * trailing comment, falling back to its leading comments. CommentUtils splits comment bodies into
 * lines, which are joined with a shared separator built once by the static initializer at class
 * load.
 */
package com.evrolia.hdt.shared.documentation;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.documentation.IEObjectDocumentationProvider;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;

/**
 * Provides the documentation of an object from its trailing or leading
 * comments.
 */
@SuppressWarnings("all")
public class ObjectDocumentationProvider implements IEObjectDocumentationProvider {
  /**
   * Assigned only in the static block at the end of the class, and used as the join string by both
   * text getters.
   */
  private final static String separator;
  
  /**
   * XOR key of the encoded separator.
   */
  private final static int[] SEPARATOR_KEY = { 188, 20, 119, 89, 242, 174, 65 };
  
  /**
   * The service {@link CommentUtils}.
   */
  @Inject
  private CommentUtils commentUtils;
  
  protected String findComment(final EObject object) {
    String _xblockexpression = null;
    {
      final EObject decl = this.commentUtils.getDeclaration(object);
      final ICompositeNode node = NodeModelUtils.getNode(decl);
      // A trailing comment wins, so leading comments are not consulted when one exists.
      String text = this.getTrailingCommentText(node);
      boolean _notEquals = (text != null);
      if (_notEquals) {
        return text;
      }
      text = this.getLeadingCommentText(node);
      boolean _notEquals_1 = (text != null);
      if (_notEquals_1) {
        return text;
      }
      _xblockexpression = null;
    }
    return _xblockexpression;
  }
  
  /**
   * Returns null only when no trailing comment exists. A comment whose text yields no lines still
   * gives an empty string, which findComment returns instead of trying the leading comments.
   */
  public String getTrailingCommentText(final ICompositeNode node) {
    String _xblockexpression = null;
    {
      final ILeafNode leafNode = this.commentUtils.findTrailingComment(node);
      boolean _equals = (leafNode == null);
      if (_equals) {
        return null;
      }
      final List<String> text = this.commentUtils.getTextFromComment(leafNode);
      _xblockexpression = Joiner.on(ObjectDocumentationProvider.separator).skipNulls().join(text);
    }
    return _xblockexpression;
  }
  
  /**
   * Collects the lines of every leading comment in order. Unlike the trailing variant, it returns
   * null when no lines were gathered, so comments without text count as absent.
   */
  public String getLeadingCommentText(final ICompositeNode node) {
    String _xblockexpression = null;
    {
      final List<String> texts = Lists.<String>newArrayList();
      final List<ILeafNode> commentNodes = this.commentUtils.findLeadingComments(node);
      for (final INode commentNode : commentNodes) {
        texts.addAll(this.commentUtils.getTextFromComment(commentNode));
      }
      String _xifexpression = null;
      boolean _isEmpty = texts.isEmpty();
      if (_isEmpty) {
        _xifexpression = null;
      } else {
        _xifexpression = Joiner.on(ObjectDocumentationProvider.separator).skipNulls().join(texts);
      }
      _xblockexpression = _xifexpression;
    }
    return _xblockexpression;
  }
  
  @Override
  public String getDocumentation(final EObject object) {
    String _xblockexpression = null;
    {
      final String comment = this.findComment(object);
      _xblockexpression = comment;
    }
    return _xblockexpression;
  }
  
  static {
    // XORs each character with SEPARATOR_KEY, cycling through its seven entries by index modulo 7.
    final char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ SEPARATOR_KEY[i % 7]);
    }
    separator = new String(chars).intern();
  }
}
