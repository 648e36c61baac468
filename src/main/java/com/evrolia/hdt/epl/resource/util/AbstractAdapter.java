package com.evrolia.hdt.epl.resource.util;

import java.util.function.Function;
import java.util.function.Supplier;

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

	/**
	 * @return the first adapter of the notifier that is an instance of the type, or null
	 */
	static <T> T findFirst(Notifier notifier, Class<T> type) {
		return findFirst(notifier, type, Function.identity());
	}

	/**
	 * @return the first non-null value that the function gives for the notifier's adapters of the type, or null
	 *         (also for a null notifier)
	 */
	static <T, R> R findFirst(Notifier notifier, Class<T> type, Function<? super T, ? extends R> function) {
		if (notifier == null) {
			return null;
		}
		for (Adapter adapter : notifier.eAdapters()) {
			if (type.isInstance(adapter)) {
				R result = function.apply(type.cast(adapter));
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Adds the adapter to the notifier.
	 */
	static <T extends Adapter> T install(Notifier notifier, T adapter) {
		notifier.eAdapters().add(adapter);
		return adapter;
	}

	/**
	 * Adds the adapter to the notifier in place of those of its class.
	 */
	static <T extends Adapter> T installOrReplace(Notifier notifier, T adapter) {
		notifier.eAdapters().removeIf(adapter.getClass()::isInstance);
		return install(notifier, adapter);
	}

	/**
	 * @return the notifier's first adapter of the type, or a new one that is added to it
	 */
	static <T extends Adapter> T getOrInstall(Notifier notifier, Class<T> type, Supplier<? extends T> factory) {
		T existing = findFirst(notifier, type);
		return existing != null ? existing : install(notifier, factory.get());
	}
}
