package com.evrolia.hdt.shared.editor;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.TerminalRule;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.resource.ILocationInFileProvider;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.util.ITextRegion;
import org.eclipse.xtext.util.ITextRegionWithLineInformation;
import org.eclipse.xtext.util.TextRegion;
import org.eclipse.xtext.util.TextRegionWithLineInformation;

public abstract class AbstractFoldingComputer implements IFoldingComputer {

	private static final Logger logger = Logger
			.getLogger(AbstractFoldingComputer.class);

	@Inject
	protected ILocationInFileProvider locationInFileProvider;

	protected static int classifierID(EObject element) {
		return element.eClass().getClassifierID();
	}

	@Override
	public void foldingRegions(final XtextResource resource, final FoldingAcceptor acceptor,
			final CancelIndicator cancelIndicator) {

		final Set<LineRange> visitedLines = new HashSet<>();
		final FoldingAcceptor duplicatePreventingAcceptor = (region, significantRegion, kind, autocollapse) -> {
			if (visitedLines.add(LineRange.create(significantRegion.getLineNumber(),
					significantRegion.getEndLineNumber()))) {
				acceptor.accept(region, significantRegion, kind, autocollapse);
			}
		};

		runTimed(messages[0], resource, () -> foldModelObjects(resource,
				duplicatePreventingAcceptor, cancelIndicator));
		runTimed(messages[5], resource, () -> foldComments(resource,
				duplicatePreventingAcceptor, cancelIndicator));
	}

	private static void runTimed(String title, XtextResource resource,
			Runnable someWork) {
		if (logger.isDebugEnabled()) {
			final long start = System.nanoTime();

			someWork.run();

			long end = System.nanoTime();
			logger.debug(title + messages[1]
					+ resource.getURI().lastSegment() + messages[3]
					+ ((end - start) / 1e6) + messages[6]);
		} else {
			someWork.run();
		}
	}

	private void foldModelObjects(XtextResource resource,
			final FoldingAcceptor duplicatePreventingAcceptor,
			final CancelIndicator cancelIndicator) {
		final TreeIterator<EObject> iter = getModelIterator(resource);
		if (iter == null)
			return;
		while (iter.hasNext()) {
			if (cancelIndicator.isCanceled()) {
				throw new OperationCanceledException();
			}
			final EObject element = iter.next();
			if (isHandled(element)) {
				computeObjectFolding(element, duplicatePreventingAcceptor, false);
			}
			if (!shouldProcessContent(element)) {
				iter.prune();
			}
		}
	}

	protected TreeIterator<EObject> getModelIterator(XtextResource resource) {
		IParseResult parseResult = resource.getParseResult();
		if (parseResult == null)
			return null;
		final EObject parseTree = parseResult.getRootASTElement();
		if (parseTree == null)
			return null;
		return EcoreUtil2.eAll(parseTree);
	}

	protected boolean isHandled(final EObject element) {
		return element.eContainer() != null;
	}

	protected abstract boolean shouldProcessContent(EObject object);

	protected void computeObjectFolding(final EObject elementToBeFolded,
			final FoldingAcceptor duplicatePreventingAcceptor,
			boolean isCollapsed) {
		final ITextRegion fullRegion = locationInFileProvider
				.getFullTextRegion(elementToBeFolded);
		if (fullRegion == null)
			return;
		final int offset = fullRegion.getOffset();
		final ITextRegion foldingTextRegion = new TextRegion(offset,
				fullRegion.getLength());
		ITextRegion whereToStartFoldText = locationInFileProvider
				.getSignificantTextRegion(elementToBeFolded);
		Objects.requireNonNull(whereToStartFoldText, messages[2]);
		if (whereToStartFoldText instanceof ITextRegionWithLineInformation)
			duplicatePreventingAcceptor.accept(foldingTextRegion,
					(ITextRegionWithLineInformation) whereToStartFoldText,
					FoldingRangeKind.Region, isCollapsed);
	}

	private void foldComments(final XtextResource resource,
			final FoldingAcceptor duplicatePreventingAcceptor, CancelIndicator cancelIndicator) {
		int n = 0;
		final Iterable<ILeafNode> leafNodes = getLeafNodes(resource);
		if (leafNodes == null)
			return;
		for (final ILeafNode node : leafNodes) {
			if (n++ % 10 == 0 && cancelIndicator.isCanceled())
				throw new OperationCanceledException();
			if (isMultilineComment(node))
				getStartEnd(node, resource, (startLine, endLine) -> {
					ITextRegionWithLineInformation startRegion = createFoldingRegion(
							startLine, endLine, resource, node);
					duplicatePreventingAcceptor.accept(startRegion, startRegion,
							FoldingRangeKind.Comment, false);
				});
		}
	}

	protected ITextRegionWithLineInformation createFoldingRegion(int startLine,
			int endLine, final XtextResource resource, final ILeafNode node) {
		final ITextRegionWithLineInformation startRegion = new TextRegionWithLineInformation(
				node.getOffset(), node.getLength(), startLine, endLine);
		return startRegion;
	}

	public interface StartEndAcceptor {
		void accept(int startLine, int endLine);
	}

	private boolean isMultilineComment(ILeafNode node) {
		if (!node.isHidden())
			return false;
		EObject grammarElement = node.getGrammarElement();
		if (!(grammarElement instanceof TerminalRule))
			return false;
		return getMultilineCommentRuleName().equals(
				((TerminalRule) grammarElement).getName());
	}

	protected String getMultilineCommentRuleName() {
		return messages[4];
	}

	protected Iterable<ILeafNode> getLeafNodes(final XtextResource resource) {
		final IParseResult parseResult = resource.getParseResult();
		if (parseResult == null)
			return null;
		ICompositeNode rootNode = parseResult.getRootNode();
		if (rootNode == null)
			return null;
		return rootNode.getLeafNodes();
	}

	protected void getStartEnd(ILeafNode node, XtextResource resource,
			StartEndAcceptor acceptor) {
		acceptor.accept(node.getStartLine(), node.getEndLine());
	}

	private static final String[] messages;
	// Decodes the encoded message strings, chunk by chunk.
	static {
		String[] decoded = new String[7];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 7;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 94;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 53;
					break;
				case 4:
					mask = 107;
					break;
				case 5:
					mask = 104;
					break;
				default:
					mask = 114;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u0007';
			position = -1;
			key = 34;
			lastPart = true;
		}
		messages = decoded;
	}
}
