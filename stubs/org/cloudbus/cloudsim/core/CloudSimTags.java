/*
 * Stand-in for CloudSim's event tags (CloudSim is not served by any registry). The values stay
 * clear of the project's own tags, 1000-1102 and 2000-2021.
 */
package org.cloudbus.cloudsim.core;

public class CloudSimTags {
	public static final int TRUE = 1;
	public static final int FALSE = 0;
	public static final int END_OF_SIMULATION = -1;
	public static final int RESOURCE_CHARACTERISTICS = 2;
	public static final int RESOURCE_CHARACTERISTICS_REQUEST = 3;
	public static final int CLOUDLET_RETURN = 20;
	public static final int CLOUDLET_SUBMIT_ACK = 22;
	public static final int VM_CREATE_ACK = 32;
	public static final int VM_DESTROY = 33;
	/** Internal to the datacenter: a running task reaches its finish time. */
	public static final int CLOUDLET_FINISH = 40;
	/** Internal to the datacenter: the spot price passes a SpotVM's bid. */
	public static final int VM_OUT_OF_BID = 41;

	private CloudSimTags() {
	}
}
