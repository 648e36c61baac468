/*
 * Stand-in for the FlexNet licensing client (com.macrovision.flexlm), which no package registry serves.
 * Only the members that the project calls, written from its callers. It stands for a licence server that
 * always refuses: License.checkout throws a FlexlmException.
 */
package com.macrovision.flexlm;

/** How a {@link License} reaches its licence server. */
public class ConnectionData {

	protected final HeartbeatAdapter heartbeat;
	protected final String serverAddress;

	public ConnectionData(HeartbeatAdapter heartbeat, String serverAddress) {
		this.heartbeat = heartbeat;
		this.serverAddress = serverAddress;
	}
}
