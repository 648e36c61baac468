package com.evrolia.hdt.shared.documentation;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Splitter;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.evrolia.hdt.shared.utils.LeafNodeNavigator;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.TerminalRule;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;

@SuppressWarnings("all")
public class CommentUtils {
  @Inject
  ICommentRuleProvider commentRuleProvider;
  
  private static final String[] STRINGS;
  
  /**
   * XOR key of the encoded strings.
   */
  private static final int[] KEY = { 22, 97, 200, 76, 140, 29, 215 };
  
  static {
    final String[] strings = new String[4];
    final int count = decodeChunks("", '\u0002', strings, 0);
    decodeChunks("", '\u0002', strings, count);
    STRINGS = strings;
  }
  
  /**
   * Decodes the length-prefixed chunks of an encoded blob into the target
   * array, starting at the given index. Returns the index after the last
   * decoded string.
   */
  private static int decodeChunks(final String blob, final int firstLength, final String[] target, int count) {
    final int length = blob.length();
    int chunkLength = firstLength;
    int index = 0;
    while (true) {
      target[count++] = decode(blob.substring(index, index + chunkLength));
      index += chunkLength;
      if (index >= length) {
        return count;
      }
      chunkLength = blob.charAt(index);
      index++;
    }
  }
  
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ KEY[i % 7]);
    }
    return new String(chars).intern();
  }
  
  /**
   * Finds the hidden comment leaves at the start of the given node that begin
   * on a line after the previous non-hidden leaf.
   */
  public List<ILeafNode> findLeadingComments(final ICompositeNode node) {
    List<ILeafNode> _xblockexpression = null;
    {
      final ILeafNode firstLeaf = LeafNodeNavigator.firstLeaf(node);
      boolean _equals = (firstLeaf == null);
      if (_equals) {
        return Collections.<ILeafNode>emptyList();
      }
      ILeafNode previousNonHiddenLeaf = LeafNodeNavigator.previous(firstLeaf);
      while (((previousNonHiddenLeaf != null) && previousNonHiddenLeaf.isHidden())) {
        previousNonHiddenLeaf = LeafNodeNavigator.previous(previousNonHiddenLeaf);
      }
      int previousEndLine = 0;
      if (previousNonHiddenLeaf!=null) {
        previousEndLine=previousNonHiddenLeaf.getEndLine();
      }
      final List<ILeafNode> comments = Lists.<ILeafNode>newArrayList();
      for (ILeafNode nextLeaf = firstLeaf; ((nextLeaf != null) && nextLeaf.isHidden()); nextLeaf = LeafNodeNavigator.next(nextLeaf)) {
        boolean _and = false;
        boolean _isComment = this.isComment(nextLeaf);
        if (!_isComment) {
          _and = false;
        } else {
          int _startLine = nextLeaf.getStartLine();
          boolean _greaterThan = (_startLine > previousEndLine);
          _and = _greaterThan;
        }
        if (_and) {
          comments.add(nextLeaf);
        }
      }
      _xblockexpression = comments;
    }
    return _xblockexpression;
  }
  
  /**
   * Finds the comment that trails the node, or returns <code>null</code> if
   * there is none.
   */
  public ILeafNode findTrailingComment(final ICompositeNode node) {
    return this.findTrailingComment(node, Predicates.<INode>alwaysTrue());
  }
  
  public ILeafNode findTrailingComment(final ICompositeNode node, final Predicate<INode> weaklyValidNodePredicate) {
    ILeafNode _xblockexpression = null;
    {
      final ILeafNode firstLeaf = LeafNodeNavigator.firstLeaf(node);
      boolean _equals = (firstLeaf == null);
      if (_equals) {
        return null;
      }
      final int endLine = node.getEndLine();
      final Set<ILeafNode> leaves = ImmutableSet.<ILeafNode>copyOf(Iterables.<ILeafNode>filter(node.getAsTreeIterable(), ILeafNode.class));
      ILeafNode nextLeaf = firstLeaf;
      // skip the node's own leaves on its last line
      do {
        nextLeaf = LeafNodeNavigator.next(nextLeaf);
      } while ((((nextLeaf != null) && (nextLeaf.getStartLine() <= endLine)) && leaves.contains(nextLeaf)));
      boolean _equals_1 = (nextLeaf == null);
      if (_equals_1) {
        return null;
      }
      boolean _and = false;
      do {
        {
          boolean _isComment = this.isComment(nextLeaf);
          if (_isComment) {
            return nextLeaf;
          }
          nextLeaf = LeafNodeNavigator.next(nextLeaf);
          if (!((nextLeaf != null) && (nextLeaf.getStartLine() <= endLine))) {
            _and = false;
          } else {
            boolean _apply = weaklyValidNodePredicate.apply(nextLeaf);
            _and = _apply;
          }
        }
      } while(_and);
      _xblockexpression = null;
    }
    return _xblockexpression;
  }
  
  /**
   * Returns the text lines of a single-line or multi-line comment, without
   * the comment delimiters and without empty lines.
   */
  public List<String> getTextFromComment(final INode node) {
    List<String> _xblockexpression = null;
    {
      final TerminalRule rule = ((TerminalRule) node.getGrammarElement());
      String actualCommentText = null;
      boolean _equals = (rule == this.commentRuleProvider.getSL_COMMENTRule());
      if (_equals) {
        final String text = node.getText();
        boolean _lessThan = text.length() < 2;
        if (_lessThan) {
          return Collections.<String>emptyList();
        }
        String trimmedText = text.substring(STRINGS[2].length());
        boolean _startsWith = trimmedText.startsWith("");
        if (_startsWith) {
          trimmedText = trimmedText.substring(1);
        }
        actualCommentText = trimmedText.trim();
        return Lists.<String>newArrayList(actualCommentText);
      } else {
        assert rule == this.commentRuleProvider.getML_COMMENTRule();
        final String text_1 = node.getText();
        final String bodyText = text_1.substring(STRINGS[0].length(), (text_1.length() - STRINGS[3].length()));
        final List<String> lines = Lists.<String>newArrayList(Splitter.on(Pattern.compile(STRINGS[1])).split(bodyText));
        final Function<String,String> _function = new Function<String,String>() {
          public String apply(final String it) {
            String _trim = it.trim();
            int _indexOf = _trim.indexOf("*");
            boolean _equals = (_indexOf == 0);
            if (_equals) {
              return it.substring((it.indexOf("*") + 1));
            } else {
              return it;
            }
          }
        };
        List<String> _transform = Lists.<String, String>transform(lines, _function);
        Collection<String> _filter = Collections2.<String>filter(_transform, Predicates.<String>not(Predicates.<String>equalTo("")));
        _xblockexpression = ImmutableList.<String>copyOf(_filter);
      }
    }
    return _xblockexpression;
  }
  
  public boolean isInComment(final INode node, final int offset) {
    if (((node instanceof ILeafNode) && this.isComment(((ILeafNode) node))) && (node.getEndOffset() > offset)) {
      return true;
    }
    return false;
  }
  
  public boolean isComment(final ILeafNode node) {
    if (((node.isHidden() && (node.getGrammarElement() instanceof TerminalRule)) && ((((TerminalRule) node.getGrammarElement()) == this.commentRuleProvider.getSL_COMMENTRule()) || (((TerminalRule) node.getGrammarElement()) == this.commentRuleProvider.getML_COMMENTRule())))) {
      return true;
    }
    return false;
  }
  
  /**
   * Returns the declaration belonging to the object for comment analysis.
   */
  public EObject getDeclaration(final EObject e) {
    return this.commentRuleProvider.getDeclaration(e);
  }
}
