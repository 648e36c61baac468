/*
 * Wraps Xtext text-region lookups and formattable-document calls for grammar-driven formatters.
 * Lookup helpers turn a model element plus a keyword, assignment, feature or rule call into
 * semantic regions, silently dropping null grammar elements. The format methods feed those regions
 * into an IFormattableDocument with spacing or newline rules. getSeparateBlocks splits statement
 * sequences at empty lines and at comments that hasRuleComment matches against the two names in
 * decodedStrings. interiorIndent builds hidden-region replacers itself, using the
 * AbstractFormatter2 passed to the constructor.
 */
package com.evrolia.hdt.shared.formatting2.util;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import one.util.streamex.StreamEx;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.AbstractRule;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.formatting2.AbstractFormatter2;
import org.eclipse.xtext.formatting2.IFormattableDocument;
import org.eclipse.xtext.formatting2.IHiddenRegionFormatter;
import org.eclipse.xtext.formatting2.IHiddenRegionFormatting;
import org.eclipse.xtext.formatting2.ITextReplacer;
import org.eclipse.xtext.formatting2.regionaccess.IComment;
import org.eclipse.xtext.formatting2.regionaccess.IEObjectRegion;
import org.eclipse.xtext.formatting2.regionaccess.IHiddenRegion;
import org.eclipse.xtext.formatting2.regionaccess.ISemanticRegion;
import org.eclipse.xtext.formatting2.regionaccess.ISequentialRegion;
import org.eclipse.xtext.formatting2.regionaccess.ITextRegionExtensions;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;

/**
 * Helper functions for formatters.
 */
public class FormatterHelper {

   private static final int DECODE_SEED = 0x77;
   /**
    * Backs the element-to-region lookups used throughout the class.
    */
   private final ITextRegionExtensions regionExtensions;
   /**
    * Used only by interiorIndent, to create hidden-region formattings and replacers.
    */
   private final AbstractFormatter2 formatter;

   private static String[] decodeStrings() {
      String[] decodedArr = new String[2];
      int ctr = 0;
      String encoded = "";
      int length = encoded.length();
      int chunkLength = 10;
      int offset = -1;

      while (true) {
         offset++;
         char[] chunkArr = encoded.substring(offset, offset + chunkLength).toCharArray();

         int b = 0;
         do {
            int key;
            switch (b % 7) {
               case 0:
                  key = 106;
                  break;
               case 1:
                  key = 43;
                  break;
               case 2:
                  key = 79;
                  break;
               case 3:
                  key = 44;
                  break;
               case 4:
                  key = 75;
                  break;
               case 5:
                  key = 110;
                  break;
               default:
                  key = 52;
                  break;
            }
            chunkArr[b] ^= DECODE_SEED ^ key;
            b++;
         } while (b < chunkArr.length);

         decodedArr[ctr++] = new String(chunkArr).intern();
         offset += chunkLength;
         if (offset >= length) {
            return decodedArr;
         }
         // the character after each chunk holds the length of the next chunk
         chunkLength = encoded.charAt(offset);
      }
   }

   /**
    * Holds the two rule names that hasRuleComment compares comment grammar rules against; computed
    * by decodeStrings when the class is initialised.
    */
   private static final String[] decodedStrings = decodeStrings();

   public FormatterHelper(ITextRegionExtensions regionExtensions,
         AbstractFormatter2 formatter) {
      this.regionExtensions = regionExtensions;
      this.formatter = formatter;
   }

   /**
    * Climbs from the element that owns end through eContainer until that element's region starts
    * at or before start and ends at or after end. It also stops at an element with no previous
    * hidden region, or one at offset 0, meaning it begins the document. Example: if end's element
    * spans 40..45 and start is at 30, parents are tried until one covers 30..45.
    */
   public EObject getEnclosingEntity(ISemanticRegion start, ISemanticRegion end) {
      EObject current = end.getSemanticElement();
      IEObjectRegion currentRegion = regionExtensions.regionForEObject(current);
      while (currentRegion.getPreviousHiddenRegion() != null
            && currentRegion.getPreviousHiddenRegion().getOffset() > 0
            && (currentRegion.getOffset() > start.getOffset() || currentRegion.getEndOffset() < end
                  .getEndOffset())) {
         current = current.eContainer();
         currentRegion = regionExtensions.regionForEObject(current);
      }
      return current;
   }

   /**
    * Climbs through containers and returns the first one whose preceding hidden region spans at
    * least two lines and for which FormattingUtil.regionOrReplacementHasNewline is false. It also
    * stops at an element that begins the document.
    */
   public EObject getEntityBeforeNewline(EObject current, List<ITextReplacement> replacements) {
      IEObjectRegion currentRegion = regionExtensions.regionForEObject(current);
      while (currentRegion.getPreviousHiddenRegion() != null
            && currentRegion.getPreviousHiddenRegion().getOffset() > 0
            && (currentRegion.getPreviousHiddenRegion().getLineCount() < 2 || FormattingUtil
                  .regionOrReplacementHasNewline(currentRegion, replacements))) {
         current = current.eContainer();
         currentRegion = regionExtensions.regionForEObject(current);
      }
      return current;
   }

   /**
    * Dispatches on the grammar element's type. Any other type, including null (instanceof fails on
    * null), yields null.
    */
   public ISemanticRegion getPart(EObject ctx, EObject grammarElement) {
      ISemanticRegion result = null;
      if (grammarElement instanceof Keyword) {
         result = kw(ctx, (Keyword) grammarElement);
      } else if (grammarElement instanceof Assignment) {
         result = assignment(ctx, (Assignment) grammarElement);
      } else if (grammarElement instanceof EStructuralFeature) {
         result = feature(ctx, (EStructuralFeature) grammarElement);
      } else if (grammarElement instanceof RuleCall) {
         result = regionExtensions.regionFor(ctx).ruleCall((RuleCall) grammarElement);
      }
      return result;
   }

   /**
    * False for a null element and when no hidden region precedes it; isNextMultiline applies the
    * same rule to the following hidden region.
    */
   public boolean isPrevMultiline(EObject eObject) {
      if (eObject != null) {
         IHiddenRegion hiddenRegion = regionExtensions.previousHiddenRegion(eObject);
         return hiddenRegion != null && hiddenRegion.isMultiline();
      }
      return false;
   }

   public boolean isNextMultiline(EObject eObject) {
      if (eObject != null) {
         IHiddenRegion hiddenRegion = regionExtensions.nextHiddenRegion(eObject);
         return hiddenRegion != null && hiddenRegion.isMultiline();
      }
      return false;
   }

   /**
    * Starts at index 1, so a line break before the first element is ignored. Returns true as soon
    * as any later element is preceded by a multiline hidden region; lists of zero or one element
    * give false.
    */
   public boolean isSplittedList(List<? extends EObject> eObjects) {
      for (int index = 1; index < eObjects.size(); index++) {
         EObject iValExpr = eObjects.get(index);
         if (isPrevMultiline(iValExpr)) {
            return true;
         }
      }
      return false;
   }

   public ISemanticRegion feature(EObject eObject, EStructuralFeature feature) {
      return regionExtensions.regionFor(eObject).feature(feature);
   }

   public ISemanticRegion kw(EObject eObject, Keyword keyword) {
      // A null keyword gives null instead of a lookup.
      return keyword == null ? null : regionExtensions.regionFor(eObject).keyword(keyword);
   }

   /**
    * The keywords array is copied without its nulls only when at least one null is present;
    * otherwise the caller's array is passed through as is.
    */
   public List<ISemanticRegion> kws(EObject eObject, Keyword... keywords) {
      for (Keyword keyword : keywords) {
         if (keyword == null) {
            keywords = StreamEx.of(keywords).nonNull().toArray(Keyword[]::new);
            break;
         }
      }
      return regionExtensions.regionFor(eObject).keywords(keywords);
   }

   /**
    * Searches the element, then each container in turn, and returns the first region found at the
    * nearest level. Returns null when no level up to the root holds any of the keywords.
    */
   public ISemanticRegion findKw(EObject eObject,
         Keyword... keywords) {
      EObject current = eObject;
      while (current != null) {
         List<ISemanticRegion> result = kws(current, keywords);
         if (!result.isEmpty()) {
            return result.get(0);
         }
         current = current.eContainer();
      }
      return null;
   }

   public ISemanticRegion assignment(EObject eObject, Assignment assignment) {
      return regionExtensions.regionFor(eObject).assignment(assignment);
   }

   public List<ISemanticRegion> assignments(EObject eObject, Assignment... assignments) {
      return regionExtensions.regionFor(eObject).assignments(nonNullAssignments(assignments));
   }

   /**
    * Same null filtering as kws: the original array is returned when it has no nulls.
    */
   private Assignment[] nonNullAssignments(Assignment... assignments) {
      for (Assignment assignment : assignments) {
         if (assignment == null) {
            return StreamEx.of(assignments).nonNull().toArray(Assignment[]::new);
         }
      }
      return assignments;
   }

   /**
    * Null for a null element, an element without a region, or a region with no semantic regions;
    * last follows the same rules.
    */
   public ISemanticRegion first(EObject eObject) {
      if (eObject != null) {
         IEObjectRegion region = regionExtensions.regionForEObject(eObject);
         if (region != null) {
            return Iterables.getFirst(region.getAllSemanticRegions(), null);
         }
      }
      return null;
   }

   public ISemanticRegion last(EObject eObject) {
      if (eObject != null) {
         IEObjectRegion region = regionExtensions.regionForEObject(eObject);
         if (region != null) {
            return Iterables.getLast(region.getAllSemanticRegions(), null);
         }
      }
      return null;
   }

   public void formatTypeAssignment(EObject eObject, IFormattableDocument doc,
         Keyword... keywords) {
      formatOperator(eObject, doc, keywords);
   }

   public void formatValueAssignment(EObject eObject, IFormattableDocument doc,
         Keyword... keywords) {
      formatOperator(eObject, doc, keywords);
   }

   public void formatLabelColon(EObject eObject, IFormattableDocument doc, Keyword... keywords) {
      formatOperator(eObject, doc, keywords);
   }

   /**
    * Puts exactly one space on both sides of every occurrence of the keywords in the element.
    * formatTypeAssignment, formatValueAssignment and formatLabelColon all delegate here unchanged.
    */
   public void formatOperator(EObject eObject, IFormattableDocument doc, Keyword... keywords) {
      kws(eObject, keywords).forEach(keyword -> doc.surround(keyword, IHiddenRegionFormatter::oneSpace));
   }

   /**
    * No space before and one space after each separator, as in "a, b".
    */
   public void formatSeparator(EObject eObject, IFormattableDocument doc, Keyword... keywords) {
      kws(eObject, keywords).forEach(keyword -> {
         doc.prepend(keyword, IHiddenRegionFormatter::noSpace);
         doc.append(keyword, IHiddenRegionFormatter::oneSpace);
      });
   }

   /**
    * Before each keyword: no space, marked high priority so it outranks competing rules on the
    * same hidden region. After it: setNewLines(min, def, max) asks for between min and max line
    * breaks, def by default.
    */
   private void addNewLineRules(EObject eObject, IFormattableDocument doc, final int min, final int def, final int max, Keyword... keywords) {
      kws(eObject, keywords).forEach(keyword -> {
         doc.prepend(
               keyword, formatOpts -> {
                  formatOpts.noSpace();
                  formatOpts.highPriority();
               }
         );
         doc.append(keyword, formatOptions -> formatOptions.setNewLines(min, def, max));
      });
   }

   /**
    * No space before the given keywords, one to two newlines after them
    */
   public void formatStatementEndSemicolon(EObject eObject, IFormattableDocument doc,
         Keyword... keywords) {
      addNewLineRules(eObject, doc, 1, 1, 2, keywords);
   }

   /**
    * Same 1/1/2 newline rule as formatStatementEndSemicolon, so at most one blank line follows the
    * keyword.
    */
   public void formatBlockEndSemicolon(EObject eObject, IFormattableDocument doc,
         Keyword... keywords) {
      addNewLineRules(eObject, doc, 1, 1, 2, keywords);
   }

   /**
    * Groups consecutive statements into blocks. A statement with a rule comment starts a new block
    * when the current one is non-empty, and also closes its own block. A statement followed by an
    * empty line, or with no last semantic region, closes the current block. Example: s1, s2, blank
    * line, s3 gives [[s1, s2], [s3]]. If s2 carried a rule comment, it gives [[s1], [s2], [s3]].
    */
   public List<List<EObject>> getSeparateBlocks(Iterable<? extends EObject> list) {
      List<List<EObject>> allBlocks = new ArrayList<>();
      List<EObject> blocks = new ArrayList<>();
      allBlocks.add(blocks);
      Iterator<? extends EObject> it = list.iterator();
      while (it.hasNext()) {
         EObject statement = it.next();
         // Re-reads the last block each time, because the previous iteration may have appended a
         // fresh empty one.
         blocks = allBlocks.get(allBlocks.size() - 1);
         boolean ruleComment = hasRuleComment(statement);
         if (ruleComment && !blocks.isEmpty()) {
            allBlocks.add(new ArrayList<>());
            blocks = allBlocks.get(allBlocks.size() - 1);
         }
         blocks.add(statement);
         ISemanticRegion lastSemantic = last(statement);
         boolean cond1 = lastSemantic != null && !FormattingUtil.containsEmptyLine(lastSemantic.getNextHiddenRegion());
         if (!cond1 || ruleComment) {
            allBlocks.add(new ArrayList<>());
         }
      }
      // Removes the empty block left after the final statement closes one, and the starting block
      // when the input is empty. An empty input therefore yields an empty list.
      allBlocks.removeIf(List::isEmpty);

      return allBlocks;
   }

   /**
    * Walks the hidden regions that follow the statement's first semantic region. Only those
    * followed by a semantic region starting before the statement's end offset are checked, that
    * is, hidden regions inside the statement. A comment counts when its grammar rule is named
    * decodedStrings[0], or decodedStrings[1] if the comment is multiline.
    */
   private boolean hasRuleComment(EObject stmt) {
      int endOffset = last(stmt).getEndOffset();
      ISemanticRegion start = first(stmt);
      IHiddenRegion hidden = start == null ? null : start.getNextHiddenRegion();

      while (hidden != null) {
         ISemanticRegion n = hidden.getNextSemanticRegion();
         if (n != null && n.getOffset() < endOffset) {
            boolean ruleCommentFound = StreamEx.of(hidden.getParts())
                  .select(IComment.class)
                  .anyMatch(comment -> {
                     EObject element = comment.getGrammarElement();

                     if (element instanceof AbstractRule) {
                        String ruleName = ((AbstractRule) element).getName();
                        return decodedStrings[0].equals(ruleName) ||
                              (decodedStrings[1].equals(ruleName) && comment.isMultiline());
                     }
                     return false;
                  });

            if (ruleCommentFound) {
               return true;
            }
         }
         hidden = hidden.getNextHiddenRegion();
      }
      return false;
   }

   /**
    * Walks from left toward right. At each hidden region spanning more than one line, it adds a
    * replacer: one indentation step at the first such break and none after, so every wrapped line
    * shares one extra level. The walk stops at right or at the hidden region just before it. If
    * any break was found, a decrease of one goes on the hidden region before right, or on right
    * itself when it is hidden, returning right to the outer level. Null bounds do nothing.
    */
   public void interiorIndent(IFormattableDocument doc, ISemanticRegion left, ISequentialRegion right) {
      if (left == null || right == null) {
         return;
      }
      ISequentialRegion current = left;
      boolean multiLine = false;
      while (current != null && current != right && current.getNextHiddenRegion() != right) {
         if (current instanceof ISemanticRegion) {
            IHiddenRegion next = ((ISemanticRegion) current).getNextHiddenRegion();
            if (next != null && next.getLineCount() > 1) {
               IHiddenRegionFormatting hiddenRegionFormatting = formatter.createHiddenRegionFormatting();
               // indent only at the first line break
               int indentIncrease = multiLine ? 0 : 1;
               hiddenRegionFormatting.setIndentationIncrease(indentIncrease);
               ITextReplacer hiddenRegionReplacer = formatter.createHiddenRegionReplacer(
                     next, hiddenRegionFormatting
               );
               doc.addReplacer(hiddenRegionReplacer);
               multiLine = true;
            }
            // Following getNextHiddenRegion can yield null at the end of the document, which ends
            // the loop.
            current = next;
         } else {
            current = current.getNextSemanticRegion();
         }
      }
      // Undo the indentation before the right region, if any was added
      if (multiLine && right.getPreviousHiddenRegion() != null) {
         IHiddenRegionFormatting format = formatter.createHiddenRegionFormatting();
         format.setIndentationDecrease(1);
         ITextReplacer hiddenRegionReplacer = formatter.createHiddenRegionReplacer(
               right instanceof ISemanticRegion ?
                     ((ISemanticRegion) right).getPreviousHiddenRegion() : (IHiddenRegion) right, format
         );
         doc.addReplacer(hiddenRegionReplacer);
      }
   }
}
