/*
 * Collects everything that describes how one resource links and freezes it into a
 * LinkingDescription. That includes declarations, aliases, symbol-table entries, blocking and
 * non-blocking operations, implicit declaration computations, issues and resolved links. The
 * static build method wraps a RootScopesBuilder in a new builder and lets the caller's action fill
 * it. It then builds the lexical scopes with a ComputationTracker and hands every collection to
 * the description. Each handle may be declared once, may get entries once and may be blocked by a
 * single-handle operation once, and the checks below throw IllegalStateException otherwise.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.base.Preconditions;
import com.google.common.collect.Range;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueMapBuilder;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.entry.Uncomputed;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.issues.LinkingIssue;
import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.scope.ScopeSupplier;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.jspecify.nullness.Nullable;

public final class LinkingDescriptionBuilder extends LinkingDescriptionBuilderBase {

  /**
   * Non-blocking operations in the order they were added; they are stored here and passed to the
   * description without being run.
   */
  private final ArrayList<LinkingOperation> pendingOperations;
  /**
   * Each handle may collect several alias symbols; the map is built only when the description is
   * created.
   */
  final SingleOrMultiValueMapBuilder<ObjectHandle, Symbols> aliases;
  private final Map<ObjectHandle, SymbolTableEntries> entries;
  /**
   * Holds one operation per handle from the single-handle blockingOperation. addEntries rejects
   * any handle that is already a key here.
   */
  final Map<ObjectHandle, TransactionalOperation> blockingOperations;
  /**
   * Keyed by offset so computations stay in offset order; several computations at the same offset
   * are chained with andThen.
   */
  private final TreeMap<Integer, ImplicitDeclarationComputation> implicitDeclarationComputations;
  /**
   * Multi-handle blocking operations keyed by offset; a later operation at an existing offset is
   * joined to the earlier one with TransactionalOperation::andThen, the earlier one as receiver.
   */
  final TreeMap<Integer, TransactionalOperation> mergedBlockingOperations;
  private final ArrayList<LinkingIssue> issues;
  private final ArrayList<ResolvedLink> resolvedLinks;
  private final LexicalScopesBuilder scopesBuilder;
  /**
   * Records every declared handle so that a second declaration fails and the single-handle
   * blockingOperation can require a prior declaration.
   */
  private final Set<ObjectHandle> declaredHandles;
  private final ResourceLinkingInfo linkingInfo;

  // Check failure messages, stored in encoded form.
  private static final String[] MESSAGES = decodeMessages("");

  // Splits the packed text into length-prefixed segments and decodes each one.
  private static String[] decodeMessages(String packed) {
    String[] messages = new String[3];
    int count = 0;
    int segmentLength = '1';
    int start = -1;
    while (true) {
      start++;
      messages[count++] = decode(packed.substring(start, start + segmentLength));
      start += segmentLength;
      if (start >= packed.length()) {
        return messages;
      }
      segmentLength = packed.charAt(start);
    }
  }

  /**
   * Applies a per-character XOR whose key repeats every seven positions, then interns the
   * resulting string.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 113;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 97;
          break;
        case 3:
          key = 52;
          break;
        case 4:
          key = 59;
          break;
        case 5:
          key = 31;
          break;
        default:
          key = 41;
          break;
      }
      chars[index] = (char) (chars[index] ^ (69 ^ key));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  /**
   * The order of steps is required: the tracker is created only after the caller's action has
   * filled the builder. After the scopes are built, the check requires the tracker's current node
   * to be its root again. Computations up to Integer.MAX_VALUE, the largest offset, are then added
   * before the root goes into the description.
   */
  public static LinkingDescription build(ResourceLinkingInfo linkingInfo,
      Consumer<? super LinkingDescriptionBuilder> builderAction) {
    var rootScopes = new RootScopesBuilder(linkingInfo.librarySymbol());
    var builder = new LinkingDescriptionBuilder(linkingInfo, rootScopes);
    builderAction.accept(builder);
    var auditor = new ComputationTracker(builder);
    var lexicalScopes = rootScopes.build(auditor);
    Preconditions.checkState(auditor.root == auditor.current);
    auditor.addComputations(Integer.MAX_VALUE);

    return new LinkingDescription(builder.resourceInfo(), lexicalScopes, builder.entries,
        builder.aliases.build(), builder.issues, builder.resolvedLinks, builder.pendingOperations,
        builder.implicitDeclarationComputations, auditor.root);
  }

  private LinkingDescriptionBuilder(ResourceLinkingInfo linkingInfo, LexicalScopesBuilder scopesBuilder) {
    this.linkingInfo = linkingInfo;
    this.scopesBuilder = scopesBuilder;
    this.pendingOperations = new ArrayList<>();
    this.aliases = SingleOrMultiValueMapBuilder.builder();
    this.entries = new HashMap<>();
    this.blockingOperations = new HashMap<>();
    this.implicitDeclarationComputations = new TreeMap<>();
    this.mergedBlockingOperations = new TreeMap<>();
    this.issues = new ArrayList<>();
    this.resolvedLinks = new ArrayList<>();
    this.declaredHandles = new HashSet<>();
  }

  @Override
  public void addDeclaration(int offset, String identifier, ObjectHandle handle, boolean implicit) {
    assert resource().getURI().equals(handle.resourceUri());
    Preconditions.checkState(this.declaredHandles.add(Objects.requireNonNull(handle)), identifier);
    scopesBuilder.addDeclaration(offset, identifier, handle, implicit);
  }

  @Override
  public void addAlias(Symbol alias, ObjectHandle handle) {
    assert resource().getURI().equals(handle.resourceUri());
    aliases.put(handle, Objects.requireNonNull(alias));
  }

  @Override
  public void addEntries(ObjectHandle handle, SymbolTableEntries computedEntries) {
    assert resource().getURI().equals(handle.resourceUri());
    Objects.requireNonNull(handle);
    Objects.requireNonNull(computedEntries);
    Preconditions.checkState(this.entries.put(handle, computedEntries) == null,
        MESSAGES[0]);
    Preconditions.checkArgument(!this.blockingOperations.containsKey(handle),
        MESSAGES[2]);
  }

  @Override
  public void blockingOperation(ObjectHandle expression, LinkingOperation computation) {
    assert resource().getURI().equals(expression.resourceUri());
    assert !LinkingBuilderAssertions.capturesBuilder(computation);
    Objects.requireNonNull(expression);
    Objects.requireNonNull(computation);
    Preconditions.checkState(this.declaredHandles.contains(expression));
    Preconditions.checkState(
        this.blockingOperations.put(expression, UnblockingOperation.from(computation, expression)) == null,
        MESSAGES[1]);
    Preconditions.checkState(this.entries.put(expression, Uncomputed.instance()) == null,
        MESSAGES[1]);
  }

  @Override
  public void blockingOperation(int offset, ObjectHandles expressions,
      LinkingOperation computation) {
    assert this.allInResource(expressions);
    assert !LinkingBuilderAssertions.capturesBuilder(computation);
    expressions.forEach(this::markUncomputed);
    this.mergedBlockingOperations.merge(offset,
        UnblockingOperation.from(computation, expressions), TransactionalOperation::andThen);
  }

  private void markUncomputed(ObjectHandle handle) {
    putUncomputedEntry(handle, entries);
  }

  /**
   * Takes the map as a parameter so the same once-only placeholder rule applies to any entry map,
   * not just this builder's.
   */
  static void putUncomputedEntry(ObjectHandle handle,
      Map<ObjectHandle, SymbolTableEntries> entries) {
    Preconditions.checkState(entries.put(handle, Uncomputed.instance()) == null,
        MESSAGES[1]);
  }

  /**
   * Used only inside an assertion; returns true for an empty set of handles.
   */
  private boolean allInResource(ObjectHandles expressions) {
    for(var e : expressions) {
      if (!resource().getURI().equals(e.resourceUri())) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void nonBlockingOperation(LinkingOperation operation) {
    assert !LinkingBuilderAssertions.capturesBuilder(operation);
    pendingOperations.add(operation);
  }

  /**
   * Computations given for the same offset are chained with andThen, the earlier one first as
   * receiver.
   */
  public void implicitDeclarations(int offset, ImplicitDeclarationComputation computation) {
    assert !LinkingBuilderAssertions.capturesBuilder(computation);
    implicitDeclarationComputations.merge(offset, computation, ImplicitDeclarationComputation::andThen);
  }

  @Override
  public void addIssue(LinkingIssue issue) {
    assert this.resourceUri().equals(issue.resourceURI());
    issues.add(issue);
  }

  @Override
  public void link(EObject linkedObject, EReference reference, Scope scope, ObjectHandles targets) {
    if (linkedObject == null || !linkedObject.eIsSet(reference))
      return;
    resolvedLinks.add(ResolvedLink.create(linkedObject, reference, scope, targets));
  }

  /**
   * Creates the declaration's handle, registers the namespace over begin to end with that handle,
   * and returns the handle to the caller.
   */
  public ObjectHandle addNamespace(@Nullable String namespace, EObject declaration, int begin,
      int end) {
    ObjectHandle declarationHandle = handle(declaration);
    this.scopesBuilder.addNamespace(begin, end, namespace, declarationHandle);
    return declarationHandle;
  }

  public void addNamespace(@Nullable String namespace, int begin, int end) {
    this.scopesBuilder.addNamespace(begin, end, namespace);
  }

  /**
   * Skips empty lists at the front; the range starts at the first non-empty list and ends at the
   * declaration's end or, with no declaration, at the last non-empty list's end. Example: lists
   * [], [x, y], [] with a null declaration give beginningOf([x, y]) to endOf([x, y]). Null is
   * returned when every list is empty or both ends coincide.
   */
  @SafeVarargs
  public final @Nullable Range<Integer> addNamespace(String namespace, EObject declaration,
      List<? extends EObject>... namespaceExpressions) {
    int start = 0;
    while(start < namespaceExpressions.length && namespaceExpressions[start].isEmpty()) {
      start++;
    }
    if (start < namespaceExpressions.length) {
      int firstE = beginningOf(namespaceExpressions[start]);
      int lastE;
      if (declaration != null) {
        lastE = endOf(declaration);
      } else {
        int end = namespaceExpressions.length - 1;
        while(end > start && namespaceExpressions[end].isEmpty()) {
          end--;
        }
        lastE = endOf(namespaceExpressions[end]);
      }
      if (firstE != lastE) {
        addNamespace(namespace, firstE, lastE);
        return Range.closedOpen(firstE, lastE);
      }
    }

    return null;
  }

  /**
   * Asserts that the supplier does not capture this builder, then passes it to the scopes builder
   * at the given offset.
   */
  public void insertScope(int offset, ScopeSupplier scopeSupplier) {
    assert !LinkingBuilderAssertions.capturesBuilder(scopeSupplier);
    this.scopesBuilder.insertScope(offset, scopeSupplier);
  }

  @Override
  public ResourceLinkingInfo resourceInfo() {
    return linkingInfo;
  }
}
