/*
 * Stand-in for CloudSim's scheduled task entry (CloudSim is not served by any registry).
 */
package org.cloudbus.cloudsim;

public class ResCloudlet {
	private final Cloudlet cloudlet;

	public ResCloudlet(Cloudlet cloudlet) {
		this.cloudlet = cloudlet;
	}

	public Cloudlet getCloudlet() {
		return cloudlet;
	}

	public long getCloudletLength() {
		return cloudlet.getCloudletLength();
	}
}
