/*
 * Builds an outline tree of AbstractTreeNode objects from an EMF model. A subclass supplies the
 * root through createStump and decides leaves through isLeaf; walkChildren then recurses, creating
 * one child per contained element, attaching the children to their parent, resolving each child's
 * URI back to a model element and asking a caller-supplied callback and predicate whether to go
 * deeper. Labels come from the injected label provider, and regions come from the node model and
 * ILocationInFileProvider.
 */
package com.evrolia.hdt.shared.outline;

import com.google.inject.Inject;
import com.evrolia.hdt.shared.labeling.HdtStructuredLabelProvider;
import com.evrolia.hdt.shared.labeling.LabelImageKind;
import com.evrolia.hdt.shared.labeling.StructuredLabel;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;
import com.evrolia.hdt.shared.utils.NullIgnoringArrayList;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.resource.ILocationInFileProvider;
import org.eclipse.xtext.util.ITextRegion;
import org.eclipse.xtext.util.Pair;
import org.eclipse.xtext.util.Tuples;

public abstract class RuntimeOutlineTreeProvider {

	@Inject
	private HdtStructuredLabelProvider labelProvider;

	@Inject
	protected ILocationInFileProvider locationInFileProvider;

	/**
	 * Use this method if you need the complete outline tree.
	 */
	public Optional<RootNode> createEntireTree(EObject model, Function<URI, EObject> function) {
		// The callback returns null for every node and the predicate accepts everything, so the
		// whole tree is built.
		final Pair<RootNode, Object> pair = createEntireTree(model, function, (dc, n, o) -> null,
				o -> true);
		// A null pair only arises when createStump gives no root.
		return pair == null ? Optional.empty() : Optional.of(pair.getFirst());
	}

	public interface CreateCallback<T> {
		T apply(T parentDelegate, AbstractTreeNode n, EObject o);
	}

	public <T> Pair<RootNode, T> createEntireTree(EObject model, Function<URI, EObject> function, CreateCallback<T> delegateCreator,
			Predicate<T> descend) {
		final Optional<RootNode> oRoot = createStump(model);
		if (!oRoot.isPresent())
			return null;
		final RootNode rootNode = oRoot.get();
		// The root gets a null parent delegate; each child's delegate is then built from its
		// parent's, so delegates form a chain that matches the tree.
		final T delegate = delegateCreator.apply(null, rootNode, model);
		if (descend.test(delegate))
			walkChildren(delegate, rootNode, model, function, delegateCreator, descend);
		return Tuples.pair(rootNode, delegate);
	}

	private <T> void walkChildren(T delegate, AbstractTreeNode node, EObject model, Function<URI, EObject> function, CreateCallback<T> delegateCreator,
			Predicate<T> descend) {
		// Leaf nodes are never expanded, even if the predicate would accept them.
		if (node.isLeaf())
			return;
		// Overloads are chosen at compile time, so this calls the AbstractTreeNode version even
		// when node is a FeatureNode.
		final List<AbstractTreeNode> children = createChildren(node, model);
		node.addChildren(children);
		for (final AbstractTreeNode child : children) {
			// Children whose URI does not resolve to a model element stay in the tree but are not
			// visited further.
			final EObject child_model = function.apply(child.uri());
			if (child_model == null)
				continue;
			final T child_delegate = delegateCreator.apply(delegate, child, child_model);
			if (descend.test(child_delegate))
				walkChildren(child_delegate, child, child_model, function, delegateCreator, descend);
		}
	}

	public abstract Optional<RootNode> createStump(EObject model);

	public List<AbstractTreeNode> createChildren(AbstractTreeNode parentNode, EObject model) {
		// With a null parent or model there is nothing to build, and an empty list is returned
		// rather than null.
		if (parentNode == null || model == null)
			return Collections.emptyList();

		final List<AbstractTreeNode> nodes = new NullIgnoringArrayList<>(model.eContents().size());
		for (final EObject eObject : model.eContents()) {
			final TreeNode child = createNode(parentNode, eObject);
			nodes.add(child);
		}
		return nodes;
	}

	protected final List<AbstractTreeNode> createChildren(FeatureNode featureNode, EObject model) {
		final List<AbstractTreeNode> nodes = new NullIgnoringArrayList<>();
		EStructuralFeature feature = featureNode.feature();
		// A missing value gives no children; a many-valued feature yields one child per EObject
		// element, and values that are not EObjects are skipped.
		Object o = model.eGet(feature);
		if (o == null)
			return nodes;
		if (feature.isMany()) {
			for (final Object object : (List<?>) o) {
				if (!(object instanceof EObject))
					continue;
				nodes.add(createFeatureNodeChild(featureNode, (EObject) object));
			}
		} else {
			if (o instanceof EObject)
				nodes.add(createFeatureNodeChild(featureNode, (EObject) o));
		}
		return nodes;
	}

	public abstract boolean isLeaf(EObject createChildrenModelDelegate);

	protected final RootNode createRootNode(EObject model) {
		StructuredLabel structuredLabel = labelProvider.getStructuredLabel(model);
		if (structuredLabel == null)
			return null;
		// The root takes the model's own URI and has no parent, unlike nodes from createNode.
		return buildNode(model, structuredLabel, (l, f, s, b) -> new RootNode(l, f, s, b, EcoreUtil2.getURI(model)));
	}

	/**
	 * Creates child for feature node. Can be overridden.
	 */
	protected TreeNode createFeatureNodeChild(FeatureNode featureNode, EObject model) {
		return createNode(featureNode, model);
	}

	protected final TreeNode createNode(AbstractTreeNode parent, EObject model) {
		StructuredLabel structuredLabel = labelProvider.getStructuredLabel(model);
		// Returns null when the label provider has no label for this element.
		if (structuredLabel == null)
			return null;
		return buildNode(model, structuredLabel,
				(l, f, s, b) -> new TreeNode(parent, l, f, s, b, EcoreUtil2.getURI(model)));
	}

	private <N extends AbstractTreeNode> N buildNode(EObject model, StructuredLabel structuredLabel,
			NodeFactory<N> nodeFactory) {
		// Without a node-model node the full region stays null, but the significant region and
		// leaf flag are still computed.
		ICompositeNode node = HdtNodeModelUtils.findActualNodeFor(model);
		final ITextRegion fullRegion;
		if (node == null)
			fullRegion = null;
		else
			fullRegion = getFullRegion(model, node);
		final ITextRegion significantRegion = locationInFileProvider.getSignificantTextRegion(model);
		final boolean leaf = isLeaf(model);
		return nodeFactory.create(structuredLabel, fullRegion, significantRegion, leaf);
	}

	protected ITextRegion getFullRegion(EObject model, INode node) {
		return node.getTextRegion();
	}

	public abstract List<AbstractTreeNode> createChildrenForSuperClassMembers(AbstractTreeNode node, EObject member);

	protected final TreeNode createFeatureNode(AbstractTreeNode parent, EObject model, EStructuralFeature feature, String text,
			LabelImageKind kind) {
		// we need a sensible text region,
		// first get the region of the first element, this subsequently we
		// extend with the last one
		ITextRegion fullTextRegion = locationInFileProvider.getFullTextRegion(model, feature, 0);
		// For a many-valued feature the region runs from the first value to the last; with three
		// values lastIndex is 2, and the regions of indexes 0 and 2 are merged.
		if (feature.isMany()) {
			int lastIndex = ((Collection<?>) model.eGet(feature)).size() - 1;
			ITextRegion textRegion = locationInFileProvider.getFullTextRegion(model, feature, lastIndex);
			if (textRegion != null) {
				fullTextRegion = fullTextRegion.merge(textRegion);
			}
		}

		// The merged region serves as both the full and the significant region, and feature nodes
		// are never leaves.
		return new FeatureNode(parent, StructuredLabel.create(text, kind), fullTextRegion, fullTextRegion, false,
				EcoreUtil2.getURI(model), feature);
	}

}
