/*
 * Stand-in for the FlexNet licensing client (com.macrovision.flexlm), which no package registry serves.
 * Only the members that the project calls, written from its callers. It stands for a licence server that
 * always refuses: License.checkout throws a FlexlmException.
 */
package com.macrovision.flexlm;

/** Receives the licence server's heartbeat events; the project only hands it on. */
public class HeartbeatAdapter {
}
