package com.evrolia.hdt.shared.resource;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Directed graph. The type of keys (vertices) is flexible.
 *
 * @param <Key>     a vertex key
 * @param <Payload> a value associated with the key
 */
public class Graph<Key, Payload> {

    private static final String[] strings = decodeStrings();

    private static final Logger logger = Logger.getLogger(Graph.class);

    private final static Graph<?, ?> emptyGraph = new Graph<>(ImmutableMap.of(), ImmutableSetMultimap.of());

    private final ImmutableMap<Key, Payload> vertices;

    /**
     *  This multimap contains all edges sorted per vertex key: a map to a collection of target Keys
     */
    private final ImmutableSetMultimap<Key, Key> adjacency;

    /*
     * Lazy initializer for multimap containing edges sorted per target.
     */
    private ImmutableSetMultimap<Key, Key> reverseEdges;

    /*
     * Decodes the obfuscated string table: each part is prefixed by its length
     * and its characters are XOR-ed with a position-dependent key.
     */
    private static String[] decodeStrings() {
        String[] decoded = new String[5];
        int count = decodeParts("", 4, 7, decoded, 0);
        decodeParts("", 5, 14, decoded, count);
        return decoded;
    }

    private static int decodeParts(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = { 79, 70, 102, 102, 17, 42, 79 };
        int partLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += partLength;
            if (position >= data.length()) {
                return index;
            }
            partLength = data.charAt(position);
            position++;
        }
    }

    /**
     * @return an empty Graph
     */
    public static <Key, Payload> Graph<Key, Payload> empty() {
        @SuppressWarnings("unchecked")
        Graph<Key, Payload> empty = (Graph<Key, Payload>) emptyGraph;
        return empty;
    }

    /**
     * Returns the adjacent matrix for right to left directions.
     *
     * @return The adjacent matrix for right to left directions.
     */
    public SetMultimap<Key, Key> getReverseEdges() {
        if (reverseEdges == null) {
            reverseEdges = adjacency.inverse();
        }
        return reverseEdges;
    }

    /**
     * @param vertices A map of keys/payloads to be contained in the Graph.
     * @param edges    A matrix of keys/keys (adjacent items) to be contained in the graph. If an edge key is not
     *                 contained in the vertices, an empty graph is returned.
     */
    public static <Key, Payload> Graph<Key, Payload> create(ImmutableMap<Key, Payload> vertices, ImmutableSetMultimap<Key, Key> edges) {
        if (!vertices.keySet().containsAll(edges.keySet())) {
            logger.error(strings[4] + Sets.difference(edges.keySet(), vertices.keySet()));
            return empty();
        }
        return new Graph<>(vertices, edges);
    }

    private Graph(ImmutableMap<Key, Payload> vertices, ImmutableSetMultimap<Key, Key> edges) {
        ImmutableSetMultimap<Key, Key> withoutSelfLoops = withoutSelfLoops(edges);
        this.vertices = vertices;
        this.adjacency = withoutSelfLoops;
    }

    private ImmutableSetMultimap<Key, Key> withoutSelfLoops(ImmutableSetMultimap<Key, Key> edges) {
        boolean hasSelfLoops = edges.entries().stream()
            // an edge whose source equals its target
            .anyMatch(edge -> Objects.equals(edge.getKey(), edge.getValue()));

        if (!hasSelfLoops)
            return edges;

        // only the self-loops are dropped
        ImmutableSetMultimap.Builder<Key, Key> b = ImmutableSetMultimap.builder();
        edges.forEach((k, v) -> {
            if (!Objects.equals(k, v)) {
                b.put(k, v);
            }
        });
        return b.build();
    }

    public Map<Key, Payload> getVertices() {
        return vertices;
    }

    /**
     * @param key key
     * @return all vertices that have the given key as source
     */
    public Set<Key> edges(Key key) {
        if (!vertices.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return adjacency.get(key);
    }

    /**
     * @return A set of all vertices without a target.
     */
    public Set<Key> leafVertices() {
        return vertices.keySet().stream().filter(vertex -> adjacency.get(vertex).isEmpty()).collect(Collectors.toSet());
    }

    /**
     * @return A set of all vertices with a target but without a source.
     */
    public Set<Key> rootVertices() {
        return vertices.keySet().stream().filter(vertex -> {
            if (adjacency.get(vertex).isEmpty()) {
                return false;
            }
            if (!getReverseEdges().get(vertex).isEmpty()) {
                return false;
            }
            return true;
        }).collect(Collectors.toSet());
    }

    /**
     * @param roots A set of keys from which a subgraph needs to be created.
     * @return A graph containing the keys and dependents.
     */
    public Graph<Key, Payload> getDependentGraph(Set<Key> roots) {
        if (!vertices.keySet().containsAll(roots)) {
            throw new IllegalArgumentException();
        }

        Set<Key> set = new LinkedHashSet<>();
        for (Key root : roots) {
            set.addAll(collectDependents(root, Sets.newLinkedHashSet(roots)));
        }

        ImmutableSetMultimap.Builder<Key, Key> builder = ImmutableSetMultimap.builder();
        for (Key source : adjacency.keySet()) {
            if (set.contains(source)) {
                for (Key target : adjacency.get(source)) {
                    if (set.contains(target)) {
                        builder.put(source, target);
                    }
                }
            }
        }

        return new Graph<>(verticesOf(set), builder.build());
    }

    private ImmutableMap<Key, Payload> verticesOf(Set<Key> keys) {
        return keys.stream().collect(ImmutableMap.toImmutableMap(key -> key, vertices::get));
    }

    /**
     * @param key The key to get the dependencies for. Must be found in the graph.
     * @return The dependencies of the given key.
     */
    public Set<Key> getDependencies(Key key) {
        return collectReachable(adjacency, key, new LinkedHashSet<>());
    }

    /**
     * @param key           The key to get the dependents for. Must be found in the graph and must contain dependencies.
     * @param predecessors  A set containing all keys leading to this key.
     * @return              The set of keys forming the dependents of this key.
     */
    private Set<Key> collectDependents(Key key, Set<Key> predecessors) {
        return collectReachable(getReverseEdges(), key, predecessors);
    }

    private static <Key> Set<Key> collectReachable(SetMultimap<Key, Key> edges, Key vertex, Set<Key> visited) {
        Set<Key> out = edges.get(vertex);
        if (!visited.addAll(out)) {
            return visited;
        }
        for (Key dependent : out) {
            collectReachable(edges, dependent, visited);
        }
        return visited;
    }

    /**
     * @param keys A set of keys to extract a cluster from the graph. Edges can come from outside
     *             of the cluster, edges leaving the cluster will violate the cluster restriction.
     * @return a new graph with only the keys and the edges between them, null if the keyset is not a cluster in the graph.The old graph is not reduced.
     */
    public Graph<Key, Payload> getCluster(Set<Key> keys) {
        for (Key k : keys) {
            Set<Key> edges = adjacency.get(k);
            if (!keys.containsAll(edges)) {
                return null;
            }
        }
        return removeVertices(Sets.difference(vertices.keySet(), keys));
    }

    /**
     * @param keys The vertices to remove.
     * @return A smaller graph without the keys.
     */
    public Graph<Key, Payload> removeVertices(Set<Key> keys) {
        Set<Key> newKeySet = Sets.difference(vertices.keySet(), keys);

        SetMultimap<Key, Key> newAdjacency = LinkedHashMultimap.create(adjacency);
        newAdjacency.keySet().removeAll(keys);
        newAdjacency.values().removeAll(keys);

        return new Graph<>(verticesOf(newKeySet), ImmutableSetMultimap.copyOf(newAdjacency));
    }

    /**
     * @return True if the graph has no vertex.
     */
    public boolean isEmpty() {
        return vertices.isEmpty();
    }

    /**
     * Topological sorting based on Kahn's algorithm.
     *
     * @return An ordered set if no cycles are present, null otherwise.
     */
    public LinkedHashSet<Key> sort() {
        LinkedHashSet<Key> satisfied = Sets.newLinkedHashSet();
        Graph<Key, Payload> graph = this;

        Set<Key> available = graph.leafVertices();
        while (!graph.isEmpty() && !available.isEmpty()) {
            satisfied.addAll(available);
            graph = graph.removeVertices(available);
            available = graph.leafVertices();
        }

        if (satisfied.containsAll(vertices.keySet()))
            return satisfied;
        else
            return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return Objects.hash(vertices, adjacency);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Graph<?, ?> other = (Graph<?, ?>) obj;
        if (!Objects.equals(vertices, other.vertices)) {
            return false;
        }
        return Objects.equals(adjacency, other.adjacency);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add(strings[1], vertices).add(strings[3], adjacency).toString();
    }

    /**
     * @return A representation of the graph in a format for other graph software.
     */
    public String toDot() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[2]).append(System.lineSeparator());
        for (Map.Entry<Key, Key> entry : adjacency.entries()) {
            sb.append(entry.getKey()).append(strings[0]).append(entry.getValue()).append(System.lineSeparator());
        }
        sb.append("").append(System.lineSeparator());
        return sb.toString();
    }

    /**
     * @return A <code>GraphStatistics</code> object containing statistics.
     */
    public GraphStatistics getStatistics() {
        return new GraphStatistics(vertices.size(), adjacency.size());
    }

}
