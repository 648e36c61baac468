package com.evrolia.hdt.shared.external.license;

import com.macrovision.flexlm.ConnectionData;

/**
 * How the licences of a {@link LicenseResolver} reach their server: its heartbeat and server address.
 */
class LicenseConnectionData extends ConnectionData {

	LicenseConnectionData(LicenseResolver resolver) {
		super(resolver.heartbeat, resolver.serverAddress);
	}
}
