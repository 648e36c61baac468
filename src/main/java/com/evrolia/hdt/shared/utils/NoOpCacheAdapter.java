package com.evrolia.hdt.shared.utils;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.util.OnChangeEvictingCache;

class NoOpCacheAdapter extends OnChangeEvictingCache.CacheAdapter {

    @Override
	protected void setTarget(EObject newTarget) {
		// no op: don't add this adapter to newTarget's eAdapters
	}

    @Override
	public void unsetTarget(Notifier oldTarget) {
		// no op: no need to remove this adapter from oldTarget's eAdapters
	}

}
