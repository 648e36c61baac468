package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.epl.resource.ResourceSource;
import com.evrolia.hdt.shared.builder.BuildStatistics;

import org.eclipse.xtext.linking.lazy.LazyLinkingResource;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.util.CancelIndicator;

public class HdtResource extends LazyLinkingResource implements ResourceSource {

	
	@Override
	public void resolveLazyCrossReferences(CancelIndicator mon) {
		long startTime = System.currentTimeMillis();

		super.resolveLazyCrossReferences(mon);

		long duration = System.currentTimeMillis() - startTime;
		BuildStatistics buildStatistics = BuildStatistics.get(getResourceSet());
		if (buildStatistics != null)
			buildStatistics.addLinkingTiming(duration);
	}

	public String getResourceText() {
		return getModelText();
	}

	public String getModelText() {
		IParseResult parseResult = getParseResult();
		ICompositeNode node = null;
		if (parseResult != null) {
			node = parseResult.getRootNode();
		}
		String text = null;
		if (node != null) {
			text = node.getText();
		}
		return text;
	}

}
