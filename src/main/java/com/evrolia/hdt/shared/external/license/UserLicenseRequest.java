/*
 * Asks LicenseResolver for a license on behalf of one user name fixed at construction, which the
 * base class reads back through the getUserName override.
 */
package com.evrolia.hdt.shared.external.license;

import com.macrovision.flexlm.HeartbeatAdapter;

import java.util.List;

class UserLicenseRequest extends LicenseResolver {
    private final String userName;

    UserLicenseRequest(HeartbeatAdapter hba, String flexLmHostname,
            String flexLmHostport, String userName) {
        super(hba, flexLmHostname, flexLmHostport);
        this.userName = userName;
    }

    @Override
    protected String getUserName() {
        return userName;
    }

    FNL getLicense(List<String> hostId) {
        // The requested feature is always F.CREATOR_VHDL; only the host id list changes from call
        // to call.
        return super.getLicense(F.CREATOR_VHDL, hostId);
    }
}
