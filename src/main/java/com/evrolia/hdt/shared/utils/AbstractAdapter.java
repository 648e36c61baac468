package com.evrolia.hdt.shared.utils;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;

public interface AbstractAdapter extends Adapter {

	@Override
	default Notifier getTarget() {
		return null;
	}
	
	@Override
	default boolean isAdapterForType(Object type) {
		return false;
	}
	
	@Override
	default void notifyChanged(Notification notification) {}
	
	@Override
	default void setTarget(Notifier newTarget) {}
}
