package com.evrolia.hdt.shared.validation;

import com.google.common.base.Predicates;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;
import com.google.re2j.Pattern;
import com.google.re2j.PatternSyntaxException;
import com.evrolia.hdt.shared.documentation.CommentHelper;
import com.evrolia.hdt.shared.utils.StringsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.resource.XtextResource;

public class NamingConventionSupport {

    private static final String lookupTableKey;

    static {
        // decode the lookup table key
        char[] chars = "".toCharArray();
        int[] key = { 15, 115, 43, 109, 32, 87, 88 };
        int position = 0;
        do {
            chars[position] = (char) (chars[position] ^ (45 ^ key[position % 7]));
            position++;
        } while (position < chars.length);
        lookupTableKey = new String(chars).intern();
    }

    private NamingConventionSupport() {
        // no instantiation
    }

    /**
     * @return A view of the {@link EPackage} instance class of every contained
     *         {@link EClass} as a {@link List} from the
     *         {@link EObject#eAllContents() eAllContents} iterator.
     */
    public static List<Class<?>> findAllClasses(EPackage ePackage) {
        return StreamSupport
                .stream(((Iterable<EObject>) ePackage::eAllContents).spliterator(), false)
                .filter(Predicates.instanceOf(EClass.class))
                .map(object -> ((EClass) object).getInstanceClass()).collect(Collectors.toList());
    }

    /**
     * Calculates a minimal LRU cache size from the size of the convention
     * list.
     */
    public static int calcLruSize(NamingConventionInfos convention) {
        return convention.size() + 4;
    }

    /**
     * @return A {@link TransitionPattern} {@link LoadingCache}.
     */
    public static LoadingCache<String, TransitionPattern> createPatternCache(
            int lruMaxSize) {
        return CacheBuilder.newBuilder()
                .maximumSize(lruMaxSize)
                .build(new TransitionPatternLoader());
    }

    /**
     * @return A {@link Map lookup table} using the file context mechanism of
     *         the {@link ValidationAcceptor} to amortize the cost of a
     *         search between all {@link EClass} names and all declaration class
     *         instances scheduled for naming convention checks.
     * <p>
     * Built by
     * {@link NamingConventionSupport#createLookupTable(List, List) create lookup
     * table} from the filtered declaration classes.
     */
    public static Map<Class<?>, Class<? extends EObject>> getLookupTable(
            ValidationAcceptor validationAcceptor, EObject contextElement,
            List<Class<?>> eClassInstanceClassList,
            Set<? extends Class<? extends EObject>> declarationClassList,
            Predicate<? super Class<? extends EObject>> excludesFilter) {
        return validationAcceptor.getFileContext(lookupTableKey, contextElement,
                c -> createLookupTable(eClassInstanceClassList,
                        declarationClassList.stream()
                                .filter(excludesFilter)
                                .collect(Collectors.toList())));
    }

    /**
     * @return A {@link Map lookup table} between all {@link EClass} names and
     *         all declaration class instances scheduled for naming convention
     *         checks. This constitutes every declaration used in the respective
     *         {@link EPackage model}.
     */
    public static Map<Class<?>, Class<? extends EObject>> createLookupTable(
            List<Class<?>> eClassInstanceClassList,
            List<? extends Class<? extends EObject>> declarationClassList) {
        String filterPrefix = NamingConventionInfos.getFilterPrefix();
        Map<Class<?>, Class<? extends EObject>> lookupTable = new HashMap<Class<?>, Class<? extends EObject>>();
        for (Class<?> eClassInstanceClass : eClassInstanceClassList) {
            Optional<? extends Class<? extends EObject>> declarationCategory = declarationClassList
                    .stream()
                    .filter(c -> c.isAssignableFrom(eClassInstanceClass))
                    .findFirst();
            if (declarationCategory.isPresent()) {
                lookupTable.put(eClassInstanceClass,
                        declarationCategory.get());
            }
        }
        return lookupTable;
    }

    /**
     * Container for naming convention patterns. The encapsulated
     * {@link Pattern pattern} can belong to either the RE2J or JRE version of
     * the {@link Pattern} class.
     */
    public static class TransitionPattern {

        private Pattern re2jPattern;
        private java.util.regex.Pattern javaPattern;

        public TransitionPattern(String namingPattern) {
            try {
                // rely on RE2J as default!
                re2jPattern = Pattern.compile(namingPattern,
                        Pattern.DOTALL);
            } catch (PatternSyntaxException e) {
                // retry with the backup library JRE
                javaPattern = java.util.regex.Pattern
                        .compile(namingPattern, java.util.regex.Pattern.DOTALL);
            }
        }

        public boolean matches(CharSequence input) {
            try {
                if (re2jPattern != null) {
                    return re2jPattern.matcher(input).matches();
                }
            } catch (PatternSyntaxException e) {
                throw unwrap(e);
            }
            // return JRE pattern version
            return javaPattern.matcher(input).matches();

        }

        public String pattern() {
            try {
                if (re2jPattern != null) {
                    return re2jPattern.pattern();
                }
            } catch (PatternSyntaxException e) {
                throw unwrap(e);
            }
            // return JRE pattern version
            return javaPattern.pattern();
        }

        /**
         * @return <code>true</code> is this container is holding a
         *         <i>Re2J</i> pattern <code>false</code> otherwise.
         */
        public boolean isRe2jPattern() {
            try {
                if (re2jPattern != null) {
                    return true;
                }
            } catch (PatternSyntaxException e) {
                throw unwrap(e);
            }
            return false;
        }

        private static PatternSyntaxException unwrap(PatternSyntaxException e) {
            return e;
        }
    }

    /**
     * Checks the header comment for naming convention matching.
     */
    public static void validateHeader(
            EObject contextElement, ICompositeNode node,
            TransitionPattern pattern, HdtValidationInfo validationInfo, CommentHelper commentHelper, ValidationAcceptor validationAcceptor) {
        String filterPrefix = NamingConventionInfos.getFilterPrefix();
            List<?> headerComments = commentHelper
                    .getHeaderComments((XtextResource) contextElement.eResource(), node);
            if (headerComments.isEmpty()) {
                validationAcceptor.addIssueWithoutsquiggle(contextElement, validationInfo,
                        pattern.pattern());
                return;
            }
            String headerContents = headerComments.stream()
                    .map(o -> ((INode) o).getText())
                    .collect(Collectors.joining());
        boolean matches = pattern.matches(
                StringsUtil.removeOneTrailingNewline(headerContents));
            if (!matches) {
                validationAcceptor.addIssue(contextElement, 0, 0,
                        validationInfo, pattern.pattern());
        }
    }

}
