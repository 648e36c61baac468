package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.common.notify.impl.NotificationImpl;

/**
 * Notification that is never reported as a touch.
 */
class PositionAnnotation extends NotificationImpl {

	final CacheClearingResource owner;

	/**
	 * Create new instance.
	 * 
	 * @param owner
	 *            the resource that owns the notification
	 * @param type
	 *            the notification type
	 * @param oldValue
	 *            the old value of the notification
	 * @param newValue
	 *            the new value of the notification
	 */
	PositionAnnotation(CacheClearingResource owner, int type, Object oldValue, Object newValue) {
		super(type, oldValue, newValue);
		this.owner = owner;
	}

	@Override
	public boolean isTouch() {
		return false;
	}
}
