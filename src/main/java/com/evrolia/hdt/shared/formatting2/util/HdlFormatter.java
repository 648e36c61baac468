/*
 * Formats a single model element or a text string for one HDL version. formatDeclaration takes an
 * element's node text and looks up its parser rule through FormattingUtil. formatToString then
 * builds a request with the injected builder, rejects text with syntax errors, runs the injected
 * IFormatter2 and renders the replacements to a string. getFormattedString instead hands
 * everything to the injected FormatterDelegate. All three collaborators are field-injected with
 * Guice, so instances need to come from the injector.
 */
package com.evrolia.hdt.shared.formatting2.util;

import com.google.inject.Inject;
import com.evrolia.hdt.shared.formatting2.FormatterRequestBuilder;
import com.evrolia.hdt.shared.parser.ParameterisedParserRule;
import com.evrolia.hdt.shared.resource.HdlVersion;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;
import com.evrolia.hdt.shared.utils.EvroliaHelper;

import java.util.List;
import java.util.Optional;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.formatting2.FormatterRequest;
import org.eclipse.xtext.formatting2.IFormatter2;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.preferences.ITypedPreferenceValues;
import org.jspecify.nullness.Nullable;

/**
 * Calculates the formatting of declarations and texts
 */
@SuppressWarnings("restriction")
public final class HdlFormatter implements EvroliaHelper {

   @Inject
   private FormatterRequestBuilder requestBuilder;
   @Inject
   private IFormatter2 formatter;
   @Inject
   private FormatterDelegate formatterDelegate;

   /**
    * Formats the given text, parsed with the given rule.
    *
    * @param text
    *           text to be formatted
    * @param rule
    *           ParserRule to use
    * @return the formatted text, or null if the text has syntax errors
    */
   private @Nullable String formatToString(String text, ParserRule rule, HdlVersion hdlVersion) {
      FormatterRequest request = requestBuilder.createRequestFromString(text, rule, null, hdlVersion);

      // The parse result is checked before formatting, so text that does not parse yields null
      // rather than a formatted string.
      IParseResult result = request.getTextRegionAccess().getResource().getParseResult();
      if (result.hasSyntaxErrors()) {
         return null;
      }
      List<ITextReplacement> replacements = formatter.format(request);
      // The rewriter renders the request's original text with the replacements applied, producing
      // a new string.
      String formatted = request.getTextRegionAccess().getRewriter().renderToString(replacements);
      return formatted;
   }

   public Optional<String> formatDeclaration(EObject eObject, HdlVersion hdlVersion) {
      ICompositeNode node = HdtNodeModelUtils.getNode(eObject);
      if (node != null) {
         // Empty when the element has no node or FormattingUtil finds no parser rule. A null from
         // formatToString, caused by syntax errors, also becomes an empty Optional, because map
         // turns a null result into empty.
         return FormattingUtil.getParserRule(eObject).map(rule -> formatToString(HdtNodeModelUtils.cleanText(node), rule, hdlVersion));
      }
      return Optional.empty();
   }

   public String getFormattedString(String element, ParameterisedParserRule<?> rule, boolean useUnicode, ITypedPreferenceValues preferences, HdlVersion hdlVersion) throws IllegalStateException {
      // Passes every argument through unchanged; an IllegalStateException thrown by the delegate
      // reaches the caller.
      return formatterDelegate.getFormattedString(element, rule, useUnicode, preferences, hdlVersion);
   }
}
