package com.evrolia.hdt.shared.licensemanagement;

import com.evrolia.hdt.shared.external.license.FNL;

import java.util.HashMap;

/**
 * This manages the license registers. It supports registering a license to a
 * key.
 * <p/>
 * It ensures the license will be released as soon as the keyed object is
 * deregistered
 */
public class LicenseRegister {
	private static final HashMap<Object, LicenseManager> managers = new HashMap<>();

	public LicenseManager register(final Object key, final FNL fnl) {
		return put(key, LicenseManager.fromFNL(fnl));
	}

	public LicenseManager register(final Object key, final LicenseType type) {
		return put(key, new LicenseManager(type));
	}

	private LicenseManager put(final Object key, final LicenseManager manager) {
		managers.put(key, manager);
		return manager;
	}

	public boolean alreadyRegistered(final Object key) {
		if (managers.get(key) != null) {
			return true;
		}
		return false;
	}

	public LicenseManager get(final Object key) {
		final LicenseManager manager = managers.get(key);
		return manager != null ? manager : new LicenseManager();
	}

	public void deregister(final Object key) {
		if (managers.containsKey(key)) {
			final LicenseManager manager = managers.get(key);
			if (manager.getLicense() != null) {
				manager.getLicense().releaseLicense();
			}
		}
		managers.remove(key);
	}

	public void resetRegister() {
		managers.values().forEach(manager -> {
			if (manager.getLicense() != null) {
				manager.getLicense().releaseLicense();
			}
		});
		managers.clear();
	}
}
