package com.evrolia.hdt.shared.editor;

import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.util.ITextRegion;
import org.eclipse.xtext.util.ITextRegionWithLineInformation;

/**
 * Computes the folding regions of an HDL resource.
 */
public interface IFoldingComputer {

	/**
	 * The kind of a folding region.
	 */
	enum FoldingRangeKind {
		Region, Comment;

		private static String[] flags;

		public static void setFlags(String[] flags) {
			FoldingRangeKind.flags = flags;
		}
	}

	/**
	 * Receives the folding regions.
	 */
	interface FoldingAcceptor {
		/**
		 * @param region the region to fold
		 * @param significantRegion where the folded text starts, with its lines
		 * @param kind the kind of the region
		 * @param collapsed whether the region starts collapsed
		 */
		void accept(ITextRegion region, ITextRegionWithLineInformation significantRegion, FoldingRangeKind kind,
				boolean collapsed);
	}

	/**
	 * Hands each folding region of the resource to the acceptor.
	 */
	void foldingRegions(XtextResource resource, FoldingAcceptor acceptor, CancelIndicator cancelIndicator);
}
