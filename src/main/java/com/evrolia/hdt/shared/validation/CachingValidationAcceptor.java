/*
 * Collects validation issues for one resource into a diagnostic chain, keeping only issues whose
 * configured severity is set and not IGNORE, and counting the ERROR ones. The configuration
 * service is asked once per issue, and its settings are memoised in one of two maps chosen by the
 * validation context. shouldValidate adds a second memo keyed by the array of issue infos. Issues
 * raised on objects from another resource are dropped with a log entry. The design-unit and file
 * context caches come from the caller, so copies made by withCheckType share them but start with
 * empty setting caches and a zero error count.
 */
package com.evrolia.hdt.shared.validation;

import com.google.common.base.Objects;
import com.google.common.collect.ObjectArrays;
import com.evrolia.hdt.annotations.Log;
import com.evrolia.hdt.shared.validation.HdtValidationInfo;
import com.evrolia.hdt.hdl.HdlFile;
import com.evrolia.hdt.shared.documentation.HdlDocumentationProvider;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.vhdl.vhdl.DesignUnit;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtend.lib.annotations.FinalFieldsConstructor;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.diagnostics.Severity;
import org.eclipse.xtext.service.OperationCanceledManager;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.validation.CheckMode;
import org.eclipse.xtext.validation.CheckType;

@FinalFieldsConstructor
@Log
public final class CachingValidationAcceptor extends ValidationCompanion {
  private final Library library;
  private final Resource resource;
  private final URI uri;
  private final IValidationConfigurationService configService;
  private final HdlDocumentationProvider documentationProvider;
  private final DiagnosticChain diagnostics;
  private final CheckMode checkMode;
  private final CheckType checkType;
  private final HdtValidationContext validationContext;
  /**
   * Both flags are fixed at construction; the shorter constructor derives them from checkMode, and
   * runFast/runNormal return them unchanged.
   */
  private final boolean fastEnabled;
  private final boolean normalEnabled;
  /**
   * Supplied by the caller and shared with every copy made by withCheckType; stored values may be
   * nullMarker.
   */
  private final HashMap<String, Object> designUnitCache;
  private final HashMap<String, Object> fileCache;
  private final CancelIndicator cancelIndicator;
  /**
   * Keyed by array identity, because Java arrays use Object's equals and hashCode, so only the
   * very same array instance gets a hit.
   */
  private final Map<HdtValidationInfo[], Boolean> validationCache = new HashMap<>();
  /**
   * Counts only ERROR diagnostics added through this instance.
   */
  private int errorCount = 0;

  /**
   * Separate caches per context, so that a setting computed for one validation context is never
   * returned in another; activeSettings picks the map.
   */
  private final Map<HdtValidationInfo, ValidationSetting> nonSynthesisSettings = new HashMap<>();
  private final Map<HdtValidationInfo, ValidationSetting> synthesisSettings = new HashMap<>();
  /** Stored in a context cache to remember that the computed context was null. */
  private static final Object nullMarker;
  private static final Logger log;
  private static final String[] messageParts;

  // Decodes the message strings: length-prefixed segments, each character XORed with a rotating key.
  static {
    String[] parts = new String[3];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    int segmentLength = '+';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int key;
        switch (index % 7) {
        case 0:
          key = 232;
          break;
        case 1:
          key = 185;
          break;
        case 2:
          key = 187;
          break;
        case 3:
          key = 72;
          break;
        case 4:
          key = 19;
          break;
        case 5:
          key = 215;
          break;
        default:
          key = 118;
          break;
        }
        chars[index] = (char) (chars[index] ^ key);
      }
      parts[count++] = new String(chars).intern();
      offset += segmentLength;
      if (offset >= encodedLength) {
        break;
      }
      segmentLength = encoded.charAt(offset);
    }
    messageParts = parts;
    nullMarker = new Object();
    log = Logger.getLogger(CachingValidationAcceptor.class);
  }

  public CachingValidationAcceptor(Library library, Resource resource,
      IValidationConfigurationService service,
      HdlDocumentationProvider documentationProvider,
      DiagnosticChain diagnostics, CheckMode checkMode, CheckType checkType,
      HdtValidationContext validationContext, HashMap<String, Object> designUnitCache,
      HashMap<String, Object> fileCache, CancelIndicator cancelIndicator) {
    // Asks checkMode once for FAST and NORMAL, so later runFast/runNormal calls need no lookup.
    this(library, resource, service, documentationProvider, diagnostics,
        checkMode, checkType, validationContext, checkMode
            .shouldCheck(CheckType.FAST), checkMode.shouldCheck(CheckType.NORMAL),
        designUnitCache, fileCache, cancelIndicator);
  }

  @Override
  public ValidationCompanion withCheckType(CheckType newCheckType) {
    // Same resource, service, shared caches and cancel indicator, but a fresh instance, so setting
    // caches, the array memo and the error count start empty again.
    return new CachingValidationAcceptor(
        library,
        resource,
        configService,
        documentationProvider,
        diagnostics,
        checkMode,
        newCheckType,
        validationContext,
        designUnitCache,
        fileCache,
        cancelIndicator);
  }

  @Override
  public HdtValidationContext getValidationContext() {
    return validationContext;
  }

  @Override
  public boolean shouldValidate(HdtValidationInfo[] validationInfos) {
    // A null from get means a miss, since the map only ever stores non-null Booleans.
    Boolean cached = validationCache.get(validationInfos);
    if(cached != null) {
      return cached;
    }

    boolean result = hasEnabledSetting(validationInfos);
    validationCache.put(validationInfos, result);
    return result;
  }

  /**
   * Returns true as soon as any info has a non-null severity other than IGNORE; an empty array
   * yields false.
   */
  private boolean hasEnabledSetting(HdtValidationInfo[] validationInfos) {
    ValidationSetting settingOfFirstInfo;
    for (HdtValidationInfo hdtValidationInfo : validationInfos) {
      settingOfFirstInfo = get(hdtValidationInfo);
      Severity severityOfFirstInfo = settingOfFirstInfo == null ? null : settingOfFirstInfo.severity();
      if (severityOfFirstInfo != null && !Objects.equal(severityOfFirstInfo, Severity.IGNORE)) {
        return true;
      }
    }
    return false;
  }

  /**
   * SYNTHESIS selects synthesisSettings; NON_SYNTHESIS, a null context and any other value fall
   * back to nonSynthesisSettings.
   */
  private Map<HdtValidationInfo, ValidationSetting> activeSettings() {
    Map<HdtValidationInfo, ValidationSetting> active = nonSynthesisSettings;
    if(validationContext != null) {
      switch(validationContext) {
      case SYNTHESIS:
        active = synthesisSettings;
        break;
      case NON_SYNTHESIS:
        active = nonSynthesisSettings;
        break;
      default:
        break;
      }
    }
    return active;
  }

  /**
   * Reads through the active cache; on a miss it asks configService with the context and resource
   * and stores the answer. A null answer is stored as well, but because null also reads as a miss,
   * the service is asked again on the next call.
   */
  public ValidationSetting get(HdtValidationInfo issue) {
    ValidationSetting settingLevel = activeSettings().get(issue);
    if(settingLevel == null) {
      settingLevel = configService.get(issue, validationContext, resource);
      activeSettings().put(issue, settingLevel);
    }
    return settingLevel;
  }

  public void addIssue(EObject object, EStructuralFeature feature, int index,
      HdtValidationInfo issue, String... messageParameters) {
    // Only objects from the resource this acceptor was built for may carry issues; others are
    // logged and ignored.
    if (!isValidIssueSource(object, uri)) {
      return;
    }

    // Severity and prefix both come from the cached setting; a null setting or a null severity
    // means nothing is reported.
    Severity severity = get(issue) == null ? null : get(issue).severity();
    String prefix = get(issue) == null ? null : get(issue).prefix();
    if (severity != null && !Objects.equal(severity, Severity.IGNORE)) {
      String messageText = issue.createMessage(messageParameters);
      messageText = prefix + messageText;
      // The diagnostic carries this acceptor's check type and the issue code; for syntax issues
      // the data array gets one extra trailing entry.
      Diagnostic diagnostic = HdtValidator.createDiagnostic(
          checkType, severity,
          messageText,
          object, feature, index,
          issue.getCode(),
          appendSyntaxMarker(messageParameters, issue));
      diagnostics.add(diagnostic);

      // Counted only after the diagnostic has been added, so getRecordedErrors matches the ERROR
      // diagnostics this instance put into the chain.
      countError(severity);
    }
  }

  /**
   * Syntax issues get a new array with one element appended after the parameters; for other issues
   * the caller's array is passed on as is.
   */
  private String[] appendSyntaxMarker(String[] messageParameters, HdtValidationInfo issue) {
    if (issue.isSyntaxIssue()) {
      return ObjectArrays.concat(messageParameters, messageParts[2]);
    }
    return messageParameters;
  }

  private void countError(Severity severity) {
    if (Objects.equal(severity, Severity.ERROR)) {
      errorCount += 1;
    }
  }

  /**
   * Same filtering and counting as the feature-based overload, but the issue marks the text range
   * starting at startOffset with the given length.
   */
  public void addIssue(EObject object, int startOffset, int length,
      HdtValidationInfo issue, String... messageParameters) {
    if (!isValidIssueSource(object, uri)) {
      return;
    }
    Severity severity = get(issue) == null ? null : get(issue).severity();
    String prefix = get(issue) == null ? null : get(issue).prefix();

    // Reference comparison is enough here because Severity is an enum.
    if (severity != null && severity != Severity.IGNORE) {
      String messageText = issue.createMessage(messageParameters);
      messageText = prefix + messageText;
      Diagnostic diagnostic = HdtValidator.createDiagnostic(
          checkType, severity,
          messageText,
          object, startOffset, length,
          issue.getCode(),
          appendSyntaxMarker(messageParameters, issue));
      diagnostics.add(diagnostic);

      countError(severity);
    }
  }

  /**
   * Compares the URI of the object's resource with expectedUri and logs both on a mismatch. The
   * object must be attached to a resource, since eResource() is dereferenced directly.
   */
  public static boolean isValidIssueSource(final EObject object, URI expectedUri) {
    if (!Objects.equal(object.eResource().getURI(), expectedUri)) {
      log.error(messageParts[1]
          + expectedUri
          + messageParts[0]
          + object.eResource().getURI());
      return false;
    }
    return true;
  }

  public int getRecordedErrors() {
    return errorCount;
  }

  @Override
  public boolean runFast() {
    return fastEnabled;
  }

  @Override
  public boolean runNormal() {
    return normalEnabled;
  }

  @Override
  public String getParameter(HdtValidationInfo issue, String paramName) {
    ValidationSetting issueSetting = get(issue);
    // Yields null when the setting, its params map or the named entry is missing.
    Map<String, String> params = issueSetting == null ? null : issueSetting.params();
    return params == null ? null : params.get(paramName);
  }

  @Override
  public <T> T getDesignUnitContext(String key, EObject source, Function<DesignUnit, T> contextGetter) {
    return getOrCreateContext(designUnitCache, DesignUnit.class, key, source, contextGetter);
  }

  @Override
  public <T> T getFileContext(String key, EObject source, Function<HdlFile, T> contextGetter) {
    return getOrCreateContext(fileCache, HdlFile.class, key, source, contextGetter);
  }

  /**
   * Caches one value per key. On the first request the value is computed from the nearest
   * container of argumentType found for source. A null result is stored as nullMarker so it is not
   * recomputed, and the marker turns back into null on return. The key alone selects the entry, so
   * a key reused with a different T fails with a ClassCastException at the caller.
   */
  private static <U extends EObject, T> T getOrCreateContext(HashMap<String, Object> cache, Class<U> argumentType, String key, EObject source,
      Function<? super U, ? extends T> contextGetter) {
    @SuppressWarnings("unchecked")
    T context = (T) cache.get(key);
    if(context == null) {
      context = contextGetter.apply(EcoreUtil2.getContainerOfType(source, argumentType));
      cache.put(key, context != null ? context : nullMarker);
    } else if (context == nullMarker) {
      context = null;
    }
    return context;
  }

  @Override
  public void logTiming(String functionName, long start) {
    if (log.isDebugEnabled()) {
      // start must come from System.nanoTime; the logged value is elapsed nanoseconds.
      log.debug(functionName + ' ' + (System.nanoTime() - start));
    }
  }

  @Override
  public void checkCanceled() {
    // Throws the cancellation exception from OperationCanceledManager when the indicator reports
    // cancellation, and does nothing otherwise.
    new OperationCanceledManager().checkCanceled(cancelIndicator);
  }

  @Override
  public void clearDesignUnitCache() {
    // The map is shared, so every acceptor built on it loses its design-unit entries.
    designUnitCache.clear();
  }

  @Override
  public Library currentLibrary() {
    return library;
  }

  public CachingValidationAcceptor(Library library, Resource resource,
      IValidationConfigurationService configService,
      HdlDocumentationProvider documentationProvider,
      DiagnosticChain diagnostics, CheckMode checkMode, CheckType checkType,
      HdtValidationContext validationContext, boolean fastEnabled, boolean normalEnabled,
      HashMap<String, Object> designUnitCache, HashMap<String, Object> fileCache,
      CancelIndicator cancelIndicator) {
    this.library = library;
    this.resource = resource;
    // The URI is read once here for isValidIssueSource checks, so resource must not be null.
    this.uri = resource.getURI();
    this.configService = configService;
    this.documentationProvider = documentationProvider;
    this.diagnostics = diagnostics;
    this.checkMode = checkMode;
    this.checkType = checkType;
    this.validationContext = validationContext;
    this.fastEnabled = fastEnabled;
    this.normalEnabled = normalEnabled;
    this.designUnitCache = designUnitCache;
    this.fileCache = fileCache;
    this.cancelIndicator = cancelIndicator;
  }
}
