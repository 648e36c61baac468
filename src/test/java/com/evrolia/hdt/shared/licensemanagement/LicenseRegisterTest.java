/*
 * Registers a licence manager under a key with a null licence and checks that neither that manager
 * nor the static LicenseManager.get() reports a valid licence or the Xilinx LSP feature. It also
 * checks that deregistering removes the key.
 */
package com.evrolia.hdt.shared.licensemanagement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolia.hdt.shared.external.license.FNL;

import org.junit.jupiter.api.Test;

class LicenseRegisterTest {

	@Test
	void withoutALicenceNoManagerIsValid() {
		LicenseRegister register = new LicenseRegister();
		Object key = new Object();
		try {
			assertFalse(register.alreadyRegistered(key));
			// A key that is not registered still yields a manager from get, and that manager
			// reports no valid licence.
			assertFalse(register.get(key).isLicenseValid());

			// The cast picks the FNL overload of register for the null argument.
			LicenseManager manager = register.register(key, (FNL) null);
			assertTrue(register.alreadyRegistered(key));
			assertFalse(manager.isLicenseValid());
			assertNull(manager.getLicense());

			assertFalse(LicenseManager.get().isLicenseValid());
			assertFalse(LicenseManager.get().isXilinxLspEnabled());
		} finally {
			// Deregistering in finally removes the registration even when an assertion fails.
			register.deregister(key);
		}
		assertFalse(register.alreadyRegistered(key));
	}
}
