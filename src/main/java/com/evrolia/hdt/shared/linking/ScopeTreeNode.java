/*
 * Builds a tree of nested lexical regions in which all nodes share one range map from offsets to
 * the innermost node covering them. root() covers offsets from -1 up to Integer.MAX_VALUE. fork()
 * adds a child and overwrites the map over its half-open range, so later builderAt lookups land on
 * that child. Operations are attached to nodes, and build() turns the tree into TaskTree objects
 * from the leaves up.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.collect.Range;
import com.google.common.collect.RangeMap;
import com.google.common.collect.TreeRangeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jspecify.nullness.Nullable;

class ScopeTreeNode {
    private final int contributionIndex;
    private final @Nullable ScopeTreeNode parent;
    /**
     * Shared by the root and every node forked from it.
     */
    private final RangeMap<Integer, ScopeTreeNode> ranges;
    private List<ScopeTreeNode> children;
    private ArrayList<TransactionalOperation> computations;

    static ScopeTreeNode root() {
        var ranges = TreeRangeMap.<Integer, ScopeTreeNode> create();
        // Integer.MAX_VALUE marks the root, which build() turns into a tree with no own
        // contribution.
        var instance = new ScopeTreeNode(Integer.MAX_VALUE, /* parent= */ null, ranges);
        ranges.putCoalescing(Range.closedOpen(-1, Integer.MAX_VALUE), instance);
        return instance;
    }

    private ScopeTreeNode(int contributionIndex, @Nullable ScopeTreeNode parent, RangeMap<Integer, ScopeTreeNode> ranges) {
        this.contributionIndex = contributionIndex;
        this.parent = parent;
        this.ranges = ranges;
        children = null;
    }

    ScopeTreeNode fork(int start, int end, int contributionIndex) {
        var child = new ScopeTreeNode(contributionIndex, this, ranges);
        this.addChild(child);
        // Only [start, end) is replaced. For example, forking [10, 20) from the root leaves
        // offsets -1 to 9 and 20 onwards on the root, and a later fork of [12, 15) from that child
        // splits it again.
        ranges.putCoalescing(Range.closedOpen(start, end), child);
        return child;
    }

    @Nullable
    ScopeTreeNode parent() {
        return parent;
    }
    
    private void addChild(ScopeTreeNode child) {
        if (children == null)
            children = new ArrayList<>(4);
        children.add(child);
    }

    void addComputation(TransactionalOperation operation) {
        if (computations == null)
            computations = new ArrayList<>();
        computations.add(operation);
    }

    TaskTree build(LexicalScopes scopes, Map<ScopeTreeNode, ArrayList<TransactionalOperation>> nodeTasks) {
        final List<TaskTree> subTasks;
        if (children == null)
            subTasks = List.of();
        else {
            subTasks = new ArrayList<>(children.size());
            for (var child : children)
                subTasks.add(child.build(scopes, nodeTasks));
        }
        var own = contributionIndex == Integer.MAX_VALUE ? null : scopes.contribution(contributionIndex);
        // The node's own computations come first, then any operations registered for it in
        // nodeTasks; concat returns the non-empty side alone, or null when both are null.
        return new TaskTree(own, ConcatenatedList.concat(computations, nodeTasks.get(this)), subTasks);
    }

    ScopeTreeNode builderAt(int offset) {
        // Fails with NullPointerException for offsets outside the root's range, such as -2 or
        // Integer.MAX_VALUE itself.
        return Objects.requireNonNull(ranges.get(Integer.valueOf(offset)));
    }
}
