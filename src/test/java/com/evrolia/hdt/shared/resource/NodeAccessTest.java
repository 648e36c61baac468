package com.evrolia.hdt.shared.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.common.collect.Lists;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.xtext.XtextStandaloneSetup;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.impl.AbstractNode;
import org.eclipse.xtext.nodemodel.impl.HiddenLeafNode;
import org.eclipse.xtext.nodemodel.impl.LeafNode;
import org.eclipse.xtext.nodemodel.impl.RootNode;
import org.eclipse.xtext.parser.IParser;
import org.junit.jupiter.api.Test;

class NodeAccessTest {

	/**
	 * The node cache reads a node model through NodeAccess and builds one with it: the ring of siblings, the node
	 * types, and the leaves with their offsets, grammar elements and the complete text.
	 */
	@Test
	void readsAndBuildsXtextNodes() {
		IParser parser = new XtextStandaloneSetup().createInjectorAndDoEMFRegistration().getInstance(IParser.class);
		String text = "grammar a.A\n\nA: name='a';\n";
		RootNode root = (RootNode) parser.parse(new StringReader(text)).getRootNode();

		assertEquals(5, NodeAccess.getNodeType(root));
		List<INode> ring = new ArrayList<>();
		AbstractNode first = NodeAccess.getFirstChild(root);
		AbstractNode child = first;
		do {
			ring.add(child);
			child = NodeAccess.getNext(child);
		} while (child != first);
		assertEquals(Lists.newArrayList(root.getChildren()), ring);

		RootNode copy = new RootNode();
		NodeAccess.setCompleteContent(copy, text);
		for (ILeafNode leaf : root.getLeafNodes()) {
			LeafNode node = leaf.isHidden() ? new HiddenLeafNode() : new LeafNode();
			assertEquals(leaf.isHidden() ? 6 : 1, NodeAccess.getNodeType((AbstractNode) leaf));
			NodeAccess.setGrammarElementOrArray(node, NodeAccess.getGrammarElementOrArray((AbstractNode) leaf));
			NodeAccess.setTotalOffset(node, leaf.getTotalOffset());
			NodeAccess.setTotalLength(node, leaf.getTotalLength());
			NodeAccess.addChild(copy, node);
		}
		NodeAccess.setLookAhead(copy, 3);

		assertEquals(text, copy.getText());
		assertEquals(3, copy.getLookAhead());
		List<ILeafNode> original = Lists.newArrayList(root.getLeafNodes());
		List<ILeafNode> leaves = Lists.newArrayList(copy.getLeafNodes());
		assertEquals(original.size(), leaves.size());
		for (int i = 0; i < leaves.size(); i++) {
			assertSame(copy, leaves.get(i).getParent());
			assertEquals(original.get(i).getOffset(), leaves.get(i).getOffset());
			assertEquals(original.get(i).getText(), leaves.get(i).getText());
			assertSame(original.get(i).getGrammarElement(), leaves.get(i).getGrammarElement());
		}
	}
}
