/*
 * Per-thread holder of a builder mapping URIs to Symbols; initValue returns a new builder on every
 * call.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueMapBuilder;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import org.eclipse.emf.common.util.URI;

class SymbolBuilderLocal extends PerThreadHolder<SingleOrMultiValueMapBuilder<URI, Symbols>> {
	@Override
	protected SingleOrMultiValueMapBuilder<URI, Symbols> initValue(Thread thread) {
		return SingleOrMultiValueMapBuilder.builder();
	}
}
