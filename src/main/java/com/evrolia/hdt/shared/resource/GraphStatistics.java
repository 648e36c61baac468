/*
 * Holds the vertex and edge counts of a graph, as given to its constructor, and formats them as
 * one line of text using labels from a static string table built once when the class loads.
 */
package com.evrolia.hdt.shared.resource;

public class GraphStatistics {

    /**
     * Both counts are package-visible and final, so they are fixed once the constructor returns;
     * nothing checks that they are non-negative.
     */
    final int numberOfVertices;
    final int numberOfEdges;

    private static final String[] strings = decodeStrings();

    /*
     * Decodes the obfuscated string table: each part is prefixed by its length
     * and its characters are XOR-ed with a position-dependent key.
     */
    private static String[] decodeStrings() {
        String[] decoded = new String[2];
        int[] mask = { 112, 79, 76, 14, 105, 57, 54 };
        String data = "";
        int key = 77;
        int index = 0;
        int partLength = 16;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            decoded[index++] = new String(chars).intern();
            position += partLength;
            if (position >= data.length()) {
                return decoded;
            }
            partLength = data.charAt(position);
            position++;
        }
    }

    /**
     * Graph.getStatistics passes its vertex count and its edge count after self-loops are dropped,
     * so an edge from a vertex to itself is never counted.
     */
    public GraphStatistics(int numberOfVertices, int numberOfEdges) {
        this.numberOfEdges = numberOfEdges;
        this.numberOfVertices = numberOfVertices;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The vertex count comes before the edge count, each after its own label from the string
        // table.
        sb.append(strings[1]).append(numberOfVertices).append(strings[0]).append(numberOfEdges).append("");
        return sb.toString();
    }

}
