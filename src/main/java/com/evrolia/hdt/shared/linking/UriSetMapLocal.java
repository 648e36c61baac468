package com.evrolia.hdt.shared.linking;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;

class UriSetMapLocal extends PerThreadHolder<Map<URI, Set<URI>>> {
	@Override
	protected Map<URI, Set<URI>> initValue(Thread thread) {
		return new HashMap<>();
	}
}
