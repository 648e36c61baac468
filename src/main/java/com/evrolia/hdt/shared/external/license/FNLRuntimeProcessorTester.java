package com.evrolia.hdt.shared.external.license;

import com.google.common.annotations.VisibleForTesting;
import com.macrovision.flexlm.HeartbeatAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Extension of FNLRuntimeProcessor available for JUnit tests to force a username.
 * 
 */
public class FNLRuntimeProcessorTester extends FNLRuntimeProcessor {

	/**
	 * Constructs a new {@link FNLRuntimeProcessorTester}
	 * 
	 * @param hb
	 *            implements a {@link HeartbeatAdapter}. If you don't know what that is, pass <code>null</code>.
	 * @param feature
	 *            The name of the tool.
	 * @param vendordaemonname
	 *            The vendor name.
	 * @param εuser
	 *            The name of the user who tries to obtain the license
	 */
	public FNLRuntimeProcessorTester(HeartbeatAdapter hb, String feature, String vendordaemonname, String εuser) {
		super(new UserLicenseRequest(hb, feature, vendordaemonname, εuser));
	}
	/**
	 * Returns the license for {@link F#CREATOR_VHDL}, resolved with the given string.
	 */
	public FNL getLicense(String toolName) {
		return getLicense(F.CREATOR_VHDL, toolName);
	}

	/**
	 * Returns the license for {@link F#CREATOR_VHDL}, resolved with the given floating load balancers.
	 */
	public FNL getLicense(List<String> floatingLoadBalancers) {
		return getLicense(F.CREATOR_VHDL, floatingLoadBalancers);
	}

	@VisibleForTesting @Override
	public Set<String> getCustomTags(String product) {
		return super.getCustomTags(product);
	}

	@VisibleForTesting @Override
	public String getMac(String product) {
		return super.getMac(product);
	}

	@VisibleForTesting @Override
	public Calendar getMaintenanceDate(String product) {
		return super.getMaintenanceDate(product);
	}

	@VisibleForTesting @Override
	public LT getType(String product) {
		return super.getType(product);
	}

	@VisibleForTesting @Override
	public int getUserId(String product) {
		return super.getUserId(product);
	}

	@VisibleForTesting @Override
	public String getUserName(String product) {
		return super.getUserName(product);
	}
}
