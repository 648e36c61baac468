/*
 * Provides a base Xtext formatter that language formatters extend with their own two-argument
 * format methods. Each request first runs initialize, which builds the region helper, installs a
 * logging exception handler, falls back to formatting the whole document, caches the preference
 * settings and runs the pre-formatting filters. The polymorphic dispatcher then routes
 * document.format calls to matching methods. postProcess passes the collected replacements through
 * a sorted collection and a chain of post-formatting manipulators. The protected region and
 * formatting shortcuts all delegate to a FormatterHelper that exists only between initialize and
 * reset.
 */
package com.evrolia.hdt.shared.formatting2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.evrolia.hdt.epl.Asserts;
import com.evrolia.hdt.hdl.FormatterTopLevelItem;
import com.evrolia.hdt.shared.formatting2.postformattingmanipulators.PostFormattingManipulator;
import com.evrolia.hdt.shared.formatting2.postformattingmanipulators.ReplacementMergerManipulator;
import com.evrolia.hdt.shared.formatting2.preformattingfilters.PreFormattingFilter;
import com.evrolia.hdt.shared.formatting2.util.FormatterHelper;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import one.util.streamex.StreamEx;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.formatting2.AbstractJavaFormatter;
import org.eclipse.xtext.formatting2.FormatterRequest;
import org.eclipse.xtext.formatting2.IFormattableDocument;
import org.eclipse.xtext.formatting2.ITextReplacerContext;
import org.eclipse.xtext.formatting2.internal.ConflictingRegionsException;
import org.eclipse.xtext.formatting2.regionaccess.IEObjectRegion;
import org.eclipse.xtext.formatting2.regionaccess.ISemanticRegion;
import org.eclipse.xtext.formatting2.regionaccess.ISequentialRegion;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.resource.XtextSyntaxDiagnostic;
import org.eclipse.xtext.util.ExceptionAcceptor;
import org.eclipse.xtext.util.IAcceptor;
import org.eclipse.xtext.util.PolymorphicDispatcher;
import org.eclipse.xtext.util.Strings;
import org.eclipse.xtext.util.TextRegion;

public abstract class SharedFormatter extends AbstractJavaFormatter {
	private static final Logger logger;
	/**
	 * Platform line separator, used to join the stack-trace lines that the exception handler logs.
	 */
	private static final String newLine;

	/**
	 * Created in initialize and set back to null in reset, so every delegating helper method below
	 * must only be called while a request is being formatted.
	 */
	private FormatterHelper helper;
	/**
	 * Stays null until initialize reads the preferences, and becomes null again after reset.
	 */
	private CachedSettings settings = null;

	/**
	 * String table filled by the static block below; the dispatcher and the exception handler's
	 * warning text read entries from it by index.
	 */
	private static final String[] literals;

	static {
		// Unmasks the string table in chunks, each XOR-ed with a rotating key
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// Only the first chunk length is fixed; the length of each later chunk is read from the
		// character that follows the previous chunk.
		int chunkLength = 7;
		int position = -1;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				// The mask for each character depends on its position within the chunk, cycling
				// through seven values.
				switch (index % 7) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 106;
					break;
				case 4:
					key = 68;
					break;
				case 5:
					key = 58;
					break;
				default:
					key = 36;
					break;
				}
				chars[index] = (char) (chars[index] ^ (54 ^ key));
				index++;
			} while (index < chars.length);
			// Interning lets the table entries compare by identity with equal string constants.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(position);
		}
		literals = decoded;
		// Logger and newLine are assigned only after the table, in the same initializer, so both
		// are set before any instance is created.
		logger = Logger.getLogger(SharedFormatter.class);
		newLine = Strings.newLine();
	}

	@Override
	protected PolymorphicDispatcher<Void> createPolymorhicDispatcher() {
		// Only methods whose name equals the first table entry and that take a non-Object first
		// parameter and an IFormattableDocument second are dispatch targets; excluding Object
		// stops a catch-all overload from taking every call.
		return new PolymorphicDispatcher<Void>(Collections.<Object>singletonList(this), method ->
			literals[0].equals(method.getName()) &&
			method.getParameterCount() == 2
				&& method.getParameterTypes()[0] != Object.class
				&& method.getParameterTypes()[1] == IFormattableDocument.class,
			new SharedErrorHandler(this, this));
	}

	protected void _format(Iterable<?> iterable, IFormattableDocument doc) {
		Iterator<?> iterator = iterable.iterator();
		// checkNext is false only when the iterator is known to have an element, so skipping the
		// first hasNext check is harmless; either way each element is formatted once in order and
		// an empty iterable formats nothing.
		boolean checkNext = !TextReplacementSortedCollection.getBypassed() || !iterator.hasNext();
		while (!checkNext || iterator.hasNext()) {
			doc.format(iterator.next());
			checkNext = true;
		}
	}

	protected void _format(List<?> list, IFormattableDocument doc) {
		Iterator<?> iterator = list.iterator();
		// Same loop shape as the Iterable overload but keyed on isActive; list elements are still
		// each formatted once, in list order.
		boolean checkNext = TextReplacementSortedCollection.isActive() || !iterator.hasNext();
		while (!checkNext || iterator.hasNext()) {
			doc.format(iterator.next());
			checkNext = true;
		}
	}

	/**
	 * Gives enumerator values a matching dispatch target that produces no formatting.
	 */
	@SuppressWarnings("unused")
	protected void _format(Enumerator enumerator, IFormattableDocument doc) {
		// Do nothing
	}

	/**
	 * Subclasses override this to return filters, which initialize runs against the request after
	 * the settings are cached.
	 */
	protected ImmutableList<PreFormattingFilter> createPreFormattingFilters() {
		return ImmutableList.of();
	}

	protected ImmutableList<PostFormattingManipulator> createPostFormattingManipulators() {
		ImmutableList.Builder<PostFormattingManipulator> manipulatorBuilder = ImmutableList.builder();
		// Reads the cached settings, so this must run after initialize; before that, or after
		// reset, getSettings returns null.
		if (getSettings().mergeReplacements()) {
			manipulatorBuilder.add(new ReplacementMergerManipulator());
		}
		return manipulatorBuilder.build();
	}

	/**
	 * Chains the manipulators: each receives the collection returned by the previous one, and the
	 * final collection becomes an immutable list. With no manipulators, the sorted input is
	 * returned unchanged.
	 */
	protected ImmutableList<ITextReplacement> executePostFormattingManipulators(final IFormattableDocument document,
			TextReplacementSortedCollection changes) {
		TextReplacementSortedCollection current = changes;
		Iterator<PostFormattingManipulator> iterator = createPostFormattingManipulators().iterator();
		boolean checkNext = !TextReplacementSortedCollection.getBypassed() || !iterator.hasNext();
		while (!checkNext || iterator.hasNext()) {
			current = iterator.next().manipulate(document, current);
			checkNext = true;
		}

		return current.toImmutableList();
	}

	@Override
	protected List<ITextReplacement> postProcess(final IFormattableDocument document,
			final List<ITextReplacement> changes) {
		// Lets the superclass post-process first, then re-sorts its result into a
		// TextReplacementSortedCollection before the manipulators see it.
		List<ITextReplacement> super_changes = super.postProcess(document, changes);
		TextReplacementSortedCollection changesSet = toTextReplacementSortedCollection(super_changes);
		return executePostFormattingManipulators(document, changesSet);
	}

	protected TextReplacementSortedCollection toTextReplacementSortedCollection(final List<ITextReplacement> changes) {
		TextReplacementSortedCollection changesSet = new TextReplacementSortedCollection();
		changesSet.addAll(changes);
		return changesSet;
	}

	/**
	 * @return The settings, which are read during {@link #initialize} from
	 *         {@link #getPreference}.
	 */
	protected CachedSettings getSettings() {
		return settings;
	}

	private CachedSettings readSettings() {
		// A missing preference counts as false here, so the advanced options are then off.
		final boolean advanced = Boolean.TRUE.equals(getPreference(SharedFormatterPreferenceKeys.advancedFormattingAllowed));
		final Boolean mergeReplacements = getPreference(SharedFormatterPreferenceKeys.mergeReplacements);
		// Without advanced formatting, formatter tags are forced off and indentOnly is forced on,
		// whatever those preferences hold; a null mergeReplacements also becomes false.
		return CachedSettings.create(
				getPreference(SharedFormatterPreferenceKeys.lineSeparator),
				getPreference(SharedFormatterPreferenceKeys.tabWidth),
				advanced ? getPreference(SharedFormatterPreferenceKeys.formatterTags) : false,
				getPreference(SharedFormatterPreferenceKeys.formatterOnTag),
				getPreference(SharedFormatterPreferenceKeys.formatterOffTag),
				advanced ? getPreference(SharedFormatterPreferenceKeys.indentOnly) : true,
				Boolean.TRUE.equals(mergeReplacements));
	}

	protected EObject getEnclosingEntity(
			ISemanticRegion region,
			ISemanticRegion newlineRegion) {
		return helper.getEnclosingEntity(region, newlineRegion);
	}

	protected EObject getEntityBeforeNewline(
			EObject target,
			List<ITextReplacement> replacements) {
		return helper.getEntityBeforeNewline(target, replacements);
	}

	protected ISemanticRegion getPart(
			EObject context,
			EObject grammarElement) {
		return helper.getPart(context, grammarElement);
	}

	protected boolean isPrevMultiline(EObject object) {
		return helper.isPrevMultiline(object);
	}

	protected boolean isNextMultiline(EObject object) {
		return helper.isNextMultiline(object);
	}

	protected boolean isSplittedList(List<? extends EObject> objects) {
		return helper.isSplittedList(objects);
	}

	protected ISemanticRegion feature(
			EObject owner,
			EStructuralFeature feature) {
		return helper.feature(owner, feature);
	}

	protected ISemanticRegion kw(
			EObject region,
			Keyword keyword) {
		return helper.kw(region, keyword);
	}

	protected List<ISemanticRegion> kws(EObject region, Keyword... keywords) {
		return helper.kws(region, keywords);
	}

	protected ISemanticRegion findKw(EObject context, Keyword... keywords) {
		return helper.findKw(context, keywords);
	}

	protected ISemanticRegion assignment(EObject object, Assignment assignment) {
		return helper.assignment(object, assignment);
	}

	protected List<ISemanticRegion> assignments(EObject object,
			Assignment... assignments) {
		return helper.assignments(object, assignments);
	}

	protected ISemanticRegion first(EObject object) {
		return helper.first(object);
	}

	protected ISemanticRegion last(EObject object) {
		return helper.last(object);
	}

	/**
	 * Returns null for an empty list; otherwise returns the last region of the last element, e.g.
	 * for [a, b, c] the last region of c.
	 */
	protected ISemanticRegion last(List<? extends EObject> objects) {
		if (objects.isEmpty()) {
			return null;
		}
		return helper.last(objects.get(objects.size() - 1));
	}

	protected void formatTypeAssignment(
			EObject object,
			IFormattableDocument document,
			Keyword... ignoreKeywords) {
		helper.formatTypeAssignment(object, document, ignoreKeywords);
	}

	protected void formatValueAssignment(
			EObject object,
			IFormattableDocument document,
			Keyword... ignoreKeywords) {
		helper.formatValueAssignment(object, document, ignoreKeywords);
	}

	protected void formatLabelColon(
			EObject object,
			IFormattableDocument document,
			Keyword... ignoreKeywords) {
		helper.formatLabelColon(object, document, ignoreKeywords);
	}

	protected void formatOperator(
			EObject object,
			IFormattableDocument document,
			Keyword... ignoreKeywords) {
		helper.formatOperator(object, document, ignoreKeywords);
	}

	protected void formatSeparator(
			EObject object,
			IFormattableDocument document,
			Keyword... ignoreKeywords) {
		helper.formatSeparator(object, document, ignoreKeywords);
	}

	protected void formatStatementEndSemicolon(
			EObject object,
			IFormattableDocument document,
			Keyword... ignoreKeywords) {
		helper.formatStatementEndSemicolon(object, document, ignoreKeywords);
	}

	protected void formatBlockEndSemicolon(
			EObject object,
			IFormattableDocument document,
			Keyword... ignoreKeywords) {
		helper.formatBlockEndSemicolon(object, document, ignoreKeywords);
	}

	protected List<List<EObject>> getSeparateBlocks(Iterable<? extends EObject> objects) {
		return helper.getSeparateBlocks(objects);
	}

	protected <T1 extends ISemanticRegion, T2 extends ISequentialRegion> void interiorIndent(
			IFormattableDocument document,
			T1 firstInBlock,
			T2 lastInBlock) {
		helper.interiorIndent(document, firstInBlock, lastInBlock);
	}

	@Override
	protected void initialize(FormatterRequest request) {
		// super.initialize must run first because the helper is built from textRegionExtensions,
		// which it prepares.
		super.initialize(request);
		helper = new FormatterHelper(textRegionExtensions, this);
		// Replacements that would leave the text unchanged are not accepted for this request.
		request.setAllowIdentityEdits(false);

		IAcceptor<Exception> explicitExceptionHandler = request.getExplicitExceptionHandler();
		// A handler the caller set explicitly is kept; only a missing one or the default
		// ExceptionAcceptor is replaced with this logging handler.
		if (explicitExceptionHandler == null || explicitExceptionHandler instanceof ExceptionAcceptor) {
			request.setExceptionHandler(exception -> {
				boolean bypassed = TextReplacementSortedCollection.getBypassed();
				// With assertions enabled, the full exception is logged with its cause and the
				// handler stops there, unless bypassed is set.
				if (Asserts.enabled()) {
					logger.error(exception.getMessage(), exception);
					if (!bypassed) {
						return;
					}
				}
				StringBuilder builder = new StringBuilder();
				StackTraceElement[] stackTrace = exception.getStackTrace();
				// Same guarded-loop shape as the format methods: each stack frame is appended
				// once, tab-indented and ending with newLine.
				boolean checkBounds = !bypassed || stackTrace.length == 0;
				int index = 0;
				while (!checkBounds || index < stackTrace.length) {
					builder.append("\t").append(stackTrace[index]).append(newLine);
					index++;
					checkBounds = true;
				}
				XtextResource resource = request.getTextRegionAccess().getResource();
				// Region conflicts in a document that already has syntax errors are logged as a
				// warning naming the resource URI rather than as an error.
				if (exception instanceof ConflictingRegionsException &&
						resource.getParseResult().hasSyntaxErrors()) {
					logger.warn(literals[2] + resource.getURI()
							+ literals[1]
							+ newLine + builder);
					if (!bypassed) {
						return;
					}
				}
				logger.error(builder.toString());
			});
		}

		// When no region was requested, the whole document, from offset 0 to its length, becomes
		// the region to format.
		if (request.getRegions().isEmpty()) {
			request.addRegion(new TextRegion(0, getTextRegionAccess().regionForDocument().getLength()));
		}
		// Settings are read only after the regions are fixed, and the filters run last so they see
		// both.
		settings = readSettings();
		createPreFormattingFilters().forEach(f -> f.filter(request));
	}

	protected void formatAndPrepareTopLevel(IFormattableDocument document, FormatterTopLevelItem... contexts) {
		// Null entries in contexts are dropped before iteration; each remaining item is prepared
		// and then formatted in argument order.
		Iterator<FormatterTopLevelItem> iterator = StreamEx.of(contexts).nonNull().iterator();
		boolean checkNext = TextReplacementSortedCollection.isActive() || !iterator.hasNext();
		while (!checkNext || iterator.hasNext()) {
			FormatterTopLevelItem context = iterator.next();
			prepareTopLevel(document, context);
			document.format(context);
			checkNext = true;
		}
	}

	protected void prepareTopLevel(IFormattableDocument document, FormatterTopLevelItem context) {
		IEObjectRegion regionForContext = regionForEObject(context);
		ISemanticRegion firstRegionOfContext = Iterables.getFirst(regionForContext.getAllSemanticRegions(), null);
		// Allows zero to two newlines before the item's first region, one by default, with no
		// space. The minimum priority lets any other formatting of that gap win.
		document.prepend(firstRegionOfContext, formatter -> {
			formatter.setNewLines(0, 1, 2);
			formatter.noSpace();
			formatter.setPriority(Integer.MIN_VALUE);
		});
	}

	@Override
	public boolean shouldFormat(Object object, IFormattableDocument document) {
		boolean shouldFormat = super.shouldFormat(object, document);
		if (object instanceof EObject) {
			Resource resource = ((EObject) object).eResource();
			if (resource != null) {
				int objectLine = HdtNodeModelUtils.getNode((EObject) object).getStartLine();
				boolean hasErrorsOnLine = StreamEx.of(resource.getErrors()).select(XtextSyntaxDiagnostic.class)
						.anyMatch(e -> e.getLine() <= objectLine);
				if (hasErrorsOnLine) {
					return false;
				}
			}
		}
		// With no blocking error, the superclass decision stands; objects without a resource never
		// reach the error check.
		return shouldFormat;
	}

	@Override
	public void reset() {
		super.reset();
		// Clears the per-request helper and settings so nothing from one request carries over into
		// the next.
		this.helper = null;
		settings = null;
	}

	@Override
	public ITextReplacerContext createTextReplacerContext(IFormattableDocument document) {
		// Every request gets a NoUndefinedIdentityEditsTextReplacerContext in place of the default
		// context.
		return new NoUndefinedIdentityEditsTextReplacerContext(document);
	}

	/**
	 * Immutable snapshot of the formatter preferences, built once per request by readSettings.
	 */
	protected static abstract class CachedSettings {

		public static CachedSettings create(String lineSeparator, int tabWidth, boolean formatterTags,
				String formatterOnTag, String formatterOffTag, boolean indentOnly, boolean mergeReplacements) {
			// The only concrete type shown is CachedFormatterSettings, which takes the values in
			// the same order as this method.
			return new CachedFormatterSettings(lineSeparator, tabWidth, formatterTags,
					formatterOnTag, formatterOffTag, indentOnly, mergeReplacements);
		}

		public abstract String lineSeparator();

		public abstract int tabWidth();

		public abstract boolean formatterTagsEnabled();

		public abstract String formatterOnTag();

		public abstract String formatterOffTag();

		public abstract boolean indentOnly();

		public abstract boolean mergeReplacements();
	}
}
