/*
 * Immutable snapshot of a project's linking: a symbol table, a persistent map from resource URI to
 * per-resource result, and a directed dependency graph between resource URIs. Callers use tryGet
 * for an optional lookup or get, which throws IllegalStateException when the URI is missing. The
 * raw map and graph are exposed only inside the package.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.base.Preconditions;
import com.google.common.graph.Graph;
import com.google.common.graph.GraphBuilder;
import com.evrolia.hdt.shared.utils.PersistentMaps;

import io.lacuna.bifurcan.IMap;

import java.util.Optional;

import org.eclipse.emf.common.util.URI;

public final class ProjectLinkingResult {

  private final SymbolTable symbolTable;
  private final IMap<URI, ResourceLinkingResultImpl> resourceResults;
  private final Graph<URI> dependencyGraph;

  // Prefix of the message thrown for a missing resource result, stored in encoded form.
  private static final String missingMessagePrefix = decode("");

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 95;
          break;
        case 1:
          key = 57;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 57;
          break;
        case 4:
          key = 121;
          break;
        case 5:
          key = 100;
          break;
        default:
          key = 79;
          break;
      }
      chars[index] = (char) (chars[index] ^ (94 ^ key));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  /**
   * The empty result has an empty symbol table, an empty persistent map and a directed graph with
   * no nodes.
   */
  public static ProjectLinkingResult empty() {
    return new ProjectLinkingResult(SymbolTable.empty(), PersistentMaps.empty(), GraphBuilder.directed().build());
  }

  ProjectLinkingResult(SymbolTable symbolTable,
    IMap<URI, ResourceLinkingResultImpl> resourceResults, Graph<URI> dependencyGraph) {
    // Bifurcan maps that are linear may be changed in place, so only a forked, persistent map is
    // accepted; this keeps the stored results from being edited through another reference.
    Preconditions.checkArgument(!resourceResults.isLinear());
    this.symbolTable = symbolTable;
    this.resourceResults = resourceResults;
    this.dependencyGraph = dependencyGraph;
  }

  public SymbolTable symbols() {
    return symbolTable;
  }

  public Optional<ResourceLinkingResult> tryGet(URI resourceUri) {
    // A missing URI yields the null default and thus an empty Optional; the cast only widens the
    // implementation type to the interface.
    return Optional
      .ofNullable((ResourceLinkingResult) resourceResults.get(resourceUri, null));
  }

  public ResourceLinkingResult get(URI resourceUri) {
    // The exception message is the stored prefix with the missing URI appended.
    return tryGet(resourceUri).orElseThrow(
      () -> new IllegalStateException(new StringBuilder(missingMessagePrefix).append(resourceUri).toString()));
  }

  IMap<URI, ResourceLinkingResultImpl> resourceLinkage() {
    return resourceResults;
  }

  Graph<URI> resourceDependencies() {
    return dependencyGraph;
  }

}
