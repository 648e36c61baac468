package com.evrolia.hdt.graphics.model;

import com.evrolia.hdt.graphics.ggraph.Link;
import com.evrolia.hdt.graphics.ggraph.Linkable;

/**
 * Helpers on the graph model.
 */
public final class GGraphXcoreUtil {

	private GGraphXcoreUtil() {
	}

	/**
	 * @return the name of the element's link, or the empty string if the element, its link or the name is missing
	 */
	public static String getName(Linkable linkable) {
		Link link = linkable == null ? null : linkable.getLink();
		String name = link == null ? null : link.getName();
		return name == null ? "" : name;
	}
}
