/*
 * Builds the child rows of the hierarchy view for an elaborated composite node. getChildren asks
 * the composite to elaborate itself, and collectChildren wraps each resulting node in a composite,
 * leaf or generate-body item. Non-generate-body hierarchy blocks whose constants the context can
 * calculate get a leading constants group. That group merges declared generic values with
 * calculated constants and picks one of four labels depending on which sources are empty.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.shared.hierarchy.interpreter.constants.Constant;
import com.evrolia.hdt.shared.hierarchy.interpreter.constants.UnknownConstant;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.Composite;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.ConditionalGeneration;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.HierarchyBlock;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.InstantiatedNode;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.Leaf;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.NodeKind;
import com.evrolia.hdt.shared.labeling.StructuredLabel;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;
import com.evrolia.hdt.vhdl.vhdl.ConstantDeclaration;
import com.evrolia.hdt.vhdl.vhdl.ConstantName;
import com.evrolia.hdt.vhdl.vhdl.GenericConstantName;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.nodemodel.ICompositeNode;

public class ElaborationCompositeViewItem extends ViewItem {
	public final Composite composite;
	private final HierarchyLabelProvider labelProvider;

	public ElaborationCompositeViewItem(StructuredLabel label,
			NodeKind kind, Composite composite, HierarchyLabelProvider labelProvider) {
		super(label, kind, Preconditions.checkNotNull(composite).getStatementUri());
		this.composite = Preconditions.checkNotNull(composite);
		this.labelProvider = Preconditions.checkNotNull(labelProvider);
	}

	@Override
	public List<ViewItem> getChildren(HierarchyQueryContext context) {
		// Runs on every expansion, so elaboration is repeated each time children are requested.
		return collectChildren(composite.elaborate(context), context, composite);
	}

	/**
	 * Picks labels[0] when both lists are empty, labels[1] when both have entries, labels[2] for
	 * declared only and labels[3] for calculated only. For example, two declared and zero
	 * calculated gives labels[2] with two children, declared items first.
	 */
	private ViewItem createConstantsItem(Composite composite, HierarchyQueryContext context) {
		List<ViewItem> constantItems = getConstantItems(composite, context);
		List<ViewItem> calculatedItems = calculateConstantItems(composite, context);
		if (constantItems.isEmpty() && calculatedItems.isEmpty()) {
			return new MessageViewItem(labels[0]);
		} else {
			String constantsLabel;
			if (!constantItems.isEmpty() && !calculatedItems.isEmpty()) {
				constantsLabel = labels[1];
			} else if (!constantItems.isEmpty()) {
				constantsLabel = labels[2];
			} else {
				constantsLabel = labels[3];
			}
			List<ViewItem> children = new ArrayList<>();
			children.addAll(constantItems);
			children.addAll(calculatedItems);
			return new ElaborateConstantsViewItem(constantsLabel, children);
		}
	}

	private List<ViewItem> collectChildren(
			List<InstantiatedNode> nodes,
			HierarchyQueryContext context,
			Composite parent) {
		// The constants item is added before any node items, so it is always the first child in
		// the built list.
		ImmutableList.Builder<ViewItem> elaborateSubItems = ImmutableList.builder();
		if (parent instanceof HierarchyBlock) {
			HierarchyBlock block = (HierarchyBlock) parent;
			// Generate bodies never get a constants group, and other blocks get one only when the
			// context reports that constants can be calculated.
			if (block.getKind() != NodeKind.GENERATE_BODY && context.canCalculateConstants(block)) {
				elaborateSubItems.add(createConstantsItem(parent, context));
			}
		}
		for (InstantiatedNode node : nodes) {
			if (node instanceof ConditionalGeneration) {
				// A conditional generation that elaborates to exactly one composite is shown
				// directly as that body. Otherwise the conditional node itself is shown, labelled
				// with its kind's label.
				ElaborationCompositeViewItem body = createGenerateBodyItem(
						((ConditionalGeneration) node).elaborate(context),
						context);
				if (body != null) {
					elaborateSubItems.add(body);
				} else {
					elaborateSubItems.add(
							new ElaborationCompositeViewItem(StructuredLabel.plain(node.getKind().getLabel()),
									node.getKind(), (Composite) node, labelProvider));
				}
				// Prevents a conditional generation from also being added a second time by the
				// Composite branch below.
				continue;
			}
			// Nodes that are neither Composite nor Leaf produce no item.
			if (node instanceof Composite) {
				StructuredLabel text = labelProvider.getText(node, context);
				elaborateSubItems
						.add(new ElaborationCompositeViewItem(text, node.getKind(), (Composite) node,
								labelProvider));
			} else if (node instanceof Leaf) {
				StructuredLabel text = labelProvider.getText(node, context);
				elaborateSubItems.add(new ElaborationLeafViewItem(text, node.getKind(), (Leaf) node));
			}
		}
		return elaborateSubItems.build();
	}

	private List<ViewItem> getConstantItems(Composite composite, HierarchyQueryContext context) {
		// The cast relies on the caller passing only HierarchyBlock instances. A resolution
		// failure turns only that entry into the unknown message item, so the result has one item
		// per declared entry.
		return ((HierarchyBlock) composite).getConstants().getEntries().stream()
				.map(e -> {
					try {
						URI uri = e.getKey();
						GenericConstantName declaredConstant = context.getObject(uri,
								GenericConstantName.class);
						String valueString = e.getValue().getValueString();
						return createConstantItem(declaredConstant, valueString);
					} catch (InconsistentHierarchyException exception) {
						return MessageViewItem.unknownMessageItem;
					}
				})
				.collect(Collectors.toList());

	}

	private List<ViewItem> calculateConstantItems(Composite composite, HierarchyQueryContext context) {
		try {
			// If the whole calculation fails, the empty result leaves only declared items to
			// decide the group label. A failure on a single entry yields the unknown message item
			// instead.
			return context.calculateConstants((HierarchyBlock) composite).getEntries().stream()
					.map(e -> {
						try {
							URI uri = e.getKey();
							ConstantName declaredConstant = context.getObject(uri, ConstantName.class);
							String valueString = getConstantText(e.getValue(), declaredConstant);
							return createConstantItem(declaredConstant, valueString);
						} catch (InconsistentHierarchyException exception) {
							return MessageViewItem.unknownMessageItem;
						}
					})
					.collect(Collectors.toList());
		} catch (InconsistentHierarchyException e) {
			return List.of();
		}
	}

	private ElaborationConstantViewItem createConstantItem(
			HdlDeclaration declaredConstant, String valueString) {
		// The item carries the declaration's URI together with a label combining its name and
		// value text.
		URI uri = EcoreUtil.getURI(declaredConstant);
		StructuredLabel label = StructuredLabel.plain(declaredConstant.getName(), valueString);
		return new ElaborationConstantViewItem(label, uri);
	}

	private String getConstantText(Constant constant, ConstantName declaredConstant) {
		// For an unknown value of a constant declared in a ConstantDeclaration, the cleaned source
		// text of its initializer is shown. Without a node model, it falls back to the constant's
		// own value string.
		if (constant instanceof UnknownConstant &&
				declaredConstant.eContainer() instanceof ConstantDeclaration) {
			ConstantDeclaration constantDeclaration = (ConstantDeclaration) declaredConstant.eContainer();
			ICompositeNode compositeNode = HdtNodeModelUtils.getNode(constantDeclaration.getVal());
			if (compositeNode != null) {
				return HdtNodeModelUtils.cleanText(compositeNode);
			}
		}
		return constant.getValueString();
	}

	/**
	 * Filled by the static block, with the first call's returned index continuing into the second
	 * call.
	 */
	private static final String[] labels = new String[4];

	static {
		int decoded = decodeLabels("", 21, 46, 0);
		decodeLabels("", 8, 127, decoded);
	}

	// Splits length-prefixed XOR-encoded segments into labels, starting at index; returns the next free index
	private static int decodeLabels(String encoded, int firstLength, int key, int index) {
		// The first segment has length firstLength, and every later segment is preceded by one
		// character giving its length. The mask cycle restarts at the start of each segment.
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = encoded.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 76;
					break;
				default:
					mask = 91;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			labels[index++] = new String(chars).intern();
			position += length;
			// Stops once the read position reaches the end of the input. The returned index is the
			// next free slot in labels.
			if (position >= encoded.length()) {
				return index;
			}
			length = encoded.charAt(position);
			position++;
		}
	}

	private ElaborationCompositeViewItem createGenerateBodyItem(List<InstantiatedNode> bodyNodes,
			HierarchyQueryContext context) {
		// Returns null for zero nodes, several nodes, or a single non-composite node.
		// collectChildren treats null as the signal to show the conditional node instead.
		if (bodyNodes.size() == 1) {
			InstantiatedNode bodyNode = bodyNodes.get(0);
			if (bodyNode instanceof Composite) {
				StructuredLabel label = labelProvider.getText(bodyNode, context);
				return new ElaborationCompositeViewItem(label, NodeKind.GENERATE_BODY,
						(Composite) bodyNode,
						labelProvider);
			}
		}
		return null;
	}

	/**
	 * 
	 * @return the URI of the block of which this item is an instance or
	 *         <code>null</code> if this item is not a block or is the block
	 *         itself
	 * 
	 */
	@Override
	public URI getBlockUri() {
		if (!(composite instanceof HierarchyBlock)) {
			return null;
		}
		if (((HierarchyBlock) composite).getBlockUri().equals(composite.getStatementUri())) {
			return null;
		}
		return ((HierarchyBlock) composite).getBlockUri();
	}

	/**
	 * 
	 * @return <code>null</code> if this item is not a block or is the block
	 *         itself
	 * 
	 */
	@Override
	public URI getBlockConfigurationUri() {
		if (!(composite instanceof HierarchyBlock)) {
			return null;
		}
		if (((HierarchyBlock) composite).getBlockUri() == composite.getStatementUri()) {
			return null;
		}
		return ((HierarchyBlock) composite).getBlockConfigurationURI();
	}
}
